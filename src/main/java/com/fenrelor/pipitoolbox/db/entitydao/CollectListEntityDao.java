package com.fenrelor.pipitoolbox.db.entitydao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenrelor.pipitoolbox.entities.CollectListEntity;

import feature.main.app.data.db.DaoSession;

import k.c.b.a;
import k.c.b.g_2;
import k.c.b.h.c_2;

/**
* DAO for table "collect_tool_list".
*/
public class CollectListEntityDao extends a<CollectListEntity, Long> {

    /**
     * Table name used in the CREATE and DROP statements below; those statements repeat it as a
     * literal.
     */
    public static final String TABLENAME = "collect_tool_list";

    public CollectListEntityDao(k.c.b.j.a config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    public static void createTable(k.c.b.h.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike ad_entity, _id here has no NOT NULL, matching the nullable Long id; a row
        // inserted with id unbound gets its key from AUTOINCREMENT.
        db.m("CREATE TABLE " + constraint + "\"collect_tool_list\" (" +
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
     * ifExists false makes dropping a missing table an SQL error.
     */
    public static void dropTable(k.c.b.h.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"collect_tool_list\"";
        db.m(sql);
    }

    /** Binds the entity's columns to an Android statement. */
    @Override
    public final void d(SQLiteStatement stmt, CollectListEntity entity) {
        // Clearing first keeps a skipped null field from carrying over the previous row's value on
        // a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id as NULL, so SQLite assigns the next AUTOINCREMENT key on insert; J
        // then copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // tid and the other primitive int fields are always bound, matching their NOT NULL
        // columns; they can never be written as NULL.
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

    /** Binds the entity's columns to a wrapped database statement. */
    @Override
    public final void e(c_2 stmt, CollectListEntity entity) {
        // Must keep the same index-to-field mapping as d, since either may be used to write a row.
        stmt.a();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.d(1, id);
        }
        stmt.d(2, entity.getTid());
 
        String clsName = entity.getClsName();
        if (clsName != null) {
            stmt.c(3, clsName);
        }
 
        String collectionIcon = entity.getCollectionIcon();
        if (collectionIcon != null) {
            stmt.c(4, collectionIcon);
        }
 
        String des = entity.getDes();
        if (des != null) {
            stmt.c(5, des);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.c(6, icon);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.c(7, name);
        }
        stmt.d(8, entity.getOrder());
 
        String platform = entity.getPlatform();
        if (platform != null) {
            stmt.c(9, platform);
        }
        stmt.d(10, entity.getPushtype());
        stmt.d(11, entity.getScreenFlag());
        stmt.d(12, entity.getStatus());
        stmt.d(13, entity.getFrequency());
        stmt.d(14, entity.getPosition());
    }

    /** Returns the entity's primary key, or null for a null entity. */
    @Override
    public Long m(CollectListEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Reads a new entity from the cursor row, starting at the given column offset. */
    @Override
    public CollectListEntity D(Cursor cursor, int offset) {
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
    public Long E(Cursor cursor, int offset) {
        // Returns null when _id is NULL, consistent with the nullable Long key used in d and m.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public final Long J(CollectListEntity entity, long rowId) {
        // Replaces a null or stale id with the row id SQLite actually assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Entities of this table can be updated. */
    @Override    
    public final boolean u() {
        return true;
    }
    
    /** Properties of entity CollectListEntity.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Id is declared Long.class here but long.class in AdEntityDao, matching which key may be
         * null in each table.
         */
        public final static g_2 Id = new g_2(0, Long.class, "id", true, "_id");
        public final static g_2 Tid = new g_2(1, int.class, "tid", false, "TID");
        public final static g_2 ClsName = new g_2(2, String.class, "clsName", false, "CLS_NAME");
        public final static g_2 CollectionIcon = new g_2(3, String.class, "collectionIcon", false, "COLLECTION_ICON");
        public final static g_2 Des = new g_2(4, String.class, "des", false, "DES");
        public final static g_2 Icon = new g_2(5, String.class, "icon", false, "ICON");
        public final static g_2 Name = new g_2(6, String.class, "name", false, "NAME");
        public final static g_2 Order = new g_2(7, int.class, "order", false, "ORDER");
        public final static g_2 Platform = new g_2(8, String.class, "platform", false, "PLATFORM");
        public final static g_2 Pushtype = new g_2(9, int.class, "pushtype", false, "PUSHTYPE");
        public final static g_2 ScreenFlag = new g_2(10, int.class, "screenFlag", false, "SCREEN_FLAG");
        public final static g_2 Status = new g_2(11, int.class, "status", false, "STATUS");
        public final static g_2 Frequency = new g_2(12, int.class, "frequency", false, "FREQUENCY");
        public final static g_2 Position = new g_2(13, int.class, "position", false, "POSITION");
    }

}
