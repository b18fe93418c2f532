/*
 * Maps CollectListEntity objects to rows of the SQLite table collect_tool_list through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, both bindValues methods write an
 * entity's fields into 1-based statement slots, and readEntity reads them back from 0-based cursor
 * offsets. Properties describes the same columns by ordinal for building queries. The key is a
 * nullable Long: a new entity has none, SQLite assigns one on insert, and updateKeyAfterInsert
 * stores it back. Column order must match across createTable, both bindValues, readEntity and
 * Properties, with column k bound at slot k+1.
 */
package com.fenrelor.pipitoolbox.db.entitydao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrelor.pipitoolbox.entities.CollectListEntity;

import feature.main.app.data.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
* DAO for table "collect_tool_list".
*/
public class CollectListEntityDao extends AbstractDao<CollectListEntity, Long> {

    /**
     * Must equal the literal table name written in createTable and dropTable, which build their
     * SQL without this constant.
     */
    public static final String TABLENAME = "collect_tool_list";

    /**
     * Passes config and session straight to AbstractDao, which uses them for statements and
     * identity scope.
     */
    public CollectListEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /**
     * With ifNotExists true an existing table is left as it is; with false, SQLite reports an
     * error if the table already exists. TID is NOT NULL UNIQUE, so inserting a second row with a
     * tid already present fails with a constraint violation. "ORDER" must stay quoted because
     * ORDER is an SQL keyword.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"collect_tool_list\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TID\" INTEGER NOT NULL UNIQUE ," + // 1: tid
                "\"CLS_NAME\" TEXT," + // 2: clsName
                "\"COLLECTION_ICON\" TEXT," + // 3: collectionIcon
                "\"DES\" TEXT," + // 4: des
                "\"ICON\" TEXT," + // 5: icon
                "\"NAME\" TEXT," + // 6: name
                "\"ORDER\" INTEGER NOT NULL ," + // 7: order
                "\"PLATFORM\" TEXT," + // 8: platform
                "\"PUSHTYPE\" INTEGER NOT NULL ," + // 9: pushtype
                "\"SCREEN_FLAG\" INTEGER NOT NULL ," + // 10: screenFlag
                "\"STATUS\" INTEGER NOT NULL ," + // 11: status
                "\"FREQUENCY\" INTEGER NOT NULL ," + // 12: frequency
                "\"POSITION\" INTEGER NOT NULL );"); // 13: position
    }

    /**
     * With ifExists false, dropping a table that isn't there makes SQLite report an error.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"collect_tool_list\"";
        db.execSQL(sql);
    }

    /** Binds the entity's columns to an Android statement. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectListEntity entity) {
        // Resets every slot to NULL first. The null checks below skip binding for null fields, so
        // without this a skipped slot could keep a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id as NULL, so SQLite assigns the next AUTOINCREMENT key on insert; updateKeyAfterInsert
        // then copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // tid is a primitive, so it is always bound, which fits its NOT NULL column; for example
        // tid 7 goes into slot 2, the TID column.
        stmt.bindLong(2, entity.getTid());
 
        // Each nullable String left unbound stays NULL and comes back as null from readEntity.
        String clsName = entity.getClsName();
        if (clsName != null) {
            stmt.bindString(3, clsName);
        }
 
        String collectionIcon = entity.getCollectionIcon();
        if (collectionIcon != null) {
            stmt.bindString(4, collectionIcon);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(5, des);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        // Slot 8 is column 7, the ORDER column; like tid it is a primitive and always bound.
        stmt.bindLong(8, entity.getOrder());
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(9, platform);
        }
        // The last five ints are always bound and fill columns 9 to 13, all declared NOT NULL.
        stmt.bindLong(10, entity.getPushtype());
        stmt.bindLong(11, entity.getScreenFlag());
        stmt.bindLong(12, entity.getStatus());
        stmt.bindLong(13, entity.getFrequency());
        stmt.bindLong(14, entity.getPosition());
    }

    /** Binds the entity's columns to a wrapped database statement. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectListEntity entity) {
        // Must keep the same index-to-field mapping as the other bindValues, since either may be used to write a row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTid());
 
        String clsName = entity.getClsName();
        if (clsName != null) {
            stmt.bindString(3, clsName);
        }
 
        String collectionIcon = entity.getCollectionIcon();
        if (collectionIcon != null) {
            stmt.bindString(4, collectionIcon);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.bindString(5, des);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getOrder());
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindString(9, platform);
        }
        stmt.bindLong(10, entity.getPushtype());
        stmt.bindLong(11, entity.getScreenFlag());
        stmt.bindLong(12, entity.getStatus());
        stmt.bindLong(13, entity.getFrequency());
        stmt.bindLong(14, entity.getPosition());
    }

    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Long getKey(CollectListEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Reads a new entity from the cursor row, starting at the given column offset. */
    @Override
    public CollectListEntity readEntity(Cursor cursor, int offset) {
        // Each index is offset plus the column number, so the row can start further along in the
        // cursor; with offset 3, tid is read at cursor column 4. Only nullable columns are checked
        // with isNull; primitive columns are read directly, relying on their NOT NULL schema.
        CollectListEntity entity = new CollectListEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // tid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clsName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // collectionIcon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // des
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getInt(offset + 7), // order
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // platform
            cursor.getInt(offset + 9), // pushtype
            cursor.getInt(offset + 10), // screenFlag
            cursor.getInt(offset + 11), // status
            cursor.getInt(offset + 12), // frequency
            cursor.getInt(offset + 13) // position
        );
        return entity;
    }
    
    /** Reads the primary key from the cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, consistent with the nullable Long key used in bindValues and getKey.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** Reads the cursor row into an existing entity. */
    @Override
    public void readEntity(Cursor cursor, CollectListEntity entity, int offset) {
        // Builds a new entity from the row, then copies all fourteen fields into the given one. A
        // NULL column therefore overwrites an existing field with null, while the caller keeps the
        // same object.
        CollectListEntity read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setTid(read.getTid());
        entity.setClsName(read.getClsName());
        entity.setCollectionIcon(read.getCollectionIcon());
        entity.setDes(read.getDes());
        entity.setIcon(read.getIcon());
        entity.setName(read.getName());
        entity.setOrder(read.getOrder());
        entity.setPlatform(read.getPlatform());
        entity.setPushtype(read.getPushtype());
        entity.setScreenFlag(read.getScreenFlag());
        entity.setStatus(read.getStatus());
        entity.setFrequency(read.getFrequency());
        entity.setPosition(read.getPosition());
    }

    @Override
    public boolean hasKey(CollectListEntity entity) {
        // Returns false for an entity whose id is still null, meaning it has no key assigned yet.
        return entity.getId() != null;
    }

    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(CollectListEntity entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is an alias for rowid, so rowId is the new _id;
        // for example rowId 42 sets the entity's id to 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Entities of this table can be updated. */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity CollectListEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal used in readEntity. Only Id is marked as the
         * primary key, and it is typed Long so it can be null, while int.class marks the columns
         * declared NOT NULL.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tid = new Property(1, int.class, "tid", false, "TID");
        public final static Property ClsName = new Property(2, String.class, "clsName", false, "CLS_NAME");
        public final static Property CollectionIcon = new Property(3, String.class, "collectionIcon", false, "COLLECTION_ICON");
        public final static Property Des = new Property(4, String.class, "des", false, "DES");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Order = new Property(7, int.class, "order", false, "ORDER");
        public final static Property Platform = new Property(8, String.class, "platform", false, "PLATFORM");
        public final static Property Pushtype = new Property(9, int.class, "pushtype", false, "PUSHTYPE");
        public final static Property ScreenFlag = new Property(10, int.class, "screenFlag", false, "SCREEN_FLAG");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
        public final static Property Frequency = new Property(12, int.class, "frequency", false, "FREQUENCY");
        public final static Property Position = new Property(13, int.class, "position", false, "POSITION");
    }

}
