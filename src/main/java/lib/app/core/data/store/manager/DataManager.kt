package lib.app.core.data.store.manager

import com.fenrelor.pipitoolbox.MainApplication
import feature.main.app.data.db.DaoMaster
import feature.main.app.data.db.DaoSession

/**
 * The app's local database (greenDAO): collected tools and the ad configuration.
 */
object DataManager {
    private const val DB_NAME = "pipi_toolbox.db"

    /**
     * This is unset until init(), and reading it earlier throws.
     */
    lateinit var daoSession: DaoSession
        private set

    fun init() {
        // writableDb opens the file now and creates or upgrades the tables.
        val db = DaoMaster.OpenHelper(MainApplication.instance, DB_NAME).writableDb
        daoSession = DaoMaster(db).newSession()
    }
}
