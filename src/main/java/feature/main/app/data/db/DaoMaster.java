/*
 * Sets up the greenDAO schema for the two entity tables. The static helpers create or drop both
 * tables, the constructor registers both DAO classes against a database at schema version 1, and
 * newSession builds a DaoSession from those registrations. OpenHelper opens the database on a
 * device: on first open it creates the tables, and on a version upgrade it drops and recreates
 * them, so existing rows are discarded rather than migrated.
 */
package feature.main.app.data.db;

import android.content.Context;

import com.fenrelor.pipitoolbox.db.entitydao.AdEntityDao;
import com.fenrelor.pipitoolbox.db.entitydao.CollectListEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Creates the tables of schema version 1 and opens sessions on them.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Kept as the database's stored version; raising it makes OpenHelper.onUpgrade wipe and
     * recreate both tables.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        AdEntityDao.createTable(db, ifNotExists);
        CollectListEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AdEntityDao.dropTable(db, ifExists);
        CollectListEntityDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdEntityDao.class);
        registerDaoClass(CollectListEntityDao.class);
    }

    public DaoSession newSession() {
        // The session-wide identity scope makes loading the same row twice in one session return
        // the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open; a newer schema drops and recreates them.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists is true so a table that is already missing doesn't make the drop fail.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
