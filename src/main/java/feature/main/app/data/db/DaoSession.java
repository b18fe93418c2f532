/*
 * Builds one DAO per entity over the database handed in by DaoMaster.newSession. Each DAO gets its
 * own copy of the configuration registered in DaoMaster, with an identity scope of the requested
 * type. The DAOs are then registered by entity class so that the session's generic calls can find
 * them. clear() empties both caches.
 */
package feature.main.app.data.db;

import com.fenrelor.pipitoolbox.db.entitydao.AdEntityDao;
import com.fenrelor.pipitoolbox.db.entitydao.CollectListEntityDao;
import com.fenrelor.pipitoolbox.entities.AdEntity;
import com.fenrelor.pipitoolbox.entities.CollectListEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of one database connection.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig adEntityDaoConfig;
    private final DaoConfig collectListEntityDaoConfig;

    private final AdEntityDao adEntityDao;
    private final CollectListEntityDao collectListEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up next belongs to this session only, not to the
        // configuration DaoMaster keeps for every session.
        adEntityDaoConfig = daoConfigMap.get(AdEntityDao.class).clone();
        adEntityDaoConfig.initIdentityScope(type);

        collectListEntityDaoConfig = daoConfigMap.get(CollectListEntityDao.class).clone();
        collectListEntityDaoConfig.initIdentityScope(type);

        adEntityDao = new AdEntityDao(adEntityDaoConfig, this);
        collectListEntityDao = new CollectListEntityDao(collectListEntityDaoConfig, this);

        registerDao(AdEntity.class, adEntityDao);
        registerDao(CollectListEntity.class, collectListEntityDao);
    }

    /**
     * Drops only the cached entities; rows in the database stay.
     */
    public void clear() {
        adEntityDaoConfig.clearIdentityScope();
        collectListEntityDaoConfig.clearIdentityScope();
    }

    public AdEntityDao getAdEntityDao() {
        return adEntityDao;
    }

    public CollectListEntityDao getCollectListEntityDao() {
        return collectListEntityDao;
    }
}
