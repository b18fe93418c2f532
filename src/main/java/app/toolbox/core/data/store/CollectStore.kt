/*
 * Keeps an in-memory map of catalogue tools, filled by updateTools, and stores collected tools as
 * greenDAO rows. addCollect copies a tool's fields from that map, so updateTools must run first or
 * the collect is dropped.
 */
package app.toolbox.core.data.store

import com.fenrelor.pipitoolbox.db.entitydao.CollectListEntityDao
import com.fenrelor.pipitoolbox.entities.CollectListEntity
import com.fenrelor.pipitoolbox.entities.ToolListEntity
import lib.app.core.data.store.manager.DataManager

/**
 * The user's collected tools (greenDAO table collect_tool_list), keyed by tool id; a collect copies
 * the tool from the catalogue the Home page last loaded.
 */
object CollectStore {
    /**
     * Later updates overwrite entries with the same tid; nothing is ever removed.
     */
    private val tools = HashMap<Int, ToolListEntity>()
    private val dao: CollectListEntityDao
        get() = DataManager.daoSession.collectListEntityDao

    fun updateTools(list: List<ToolListEntity>) {
        list.forEach { tools[it.tid] = it }
    }

    fun addCollect(tid: Int) {
        val tool = tools[tid] ?: return
        // Skips a tid that is already collected, so the Tid lookup finds at most one row.
        if (getCollect(tid) != null) return
        // The position is the row count before the insert, so a new collect goes last; e.g. with 3
        // rows it gets position 3.
        dao.insert(
            CollectListEntity(
                null, tid, tool.clsName, tool.collectionIcon, tool.des, tool.icon, tool.name, tool.order,
                tool.platform, tool.pushtype, tool.screenFlag, tool.status, 0, dao.count().toInt()
            )
        )
    }

    fun removeCollect(tid: Int) {
        getCollect(tid)?.let { dao.delete(it) }
    }

    /**
     * greenDAO's unique() returns null when no row has this tid.
     */
    fun getCollect(tid: Int): CollectListEntity? =
        dao.queryBuilder().where(CollectListEntityDao.Properties.Tid.eq(tid)).unique()

    /**
     * Sorted by position, which matches insertion order for rows added here.
     */
    fun getCollects(): List<CollectListEntity> =
        dao.queryBuilder().orderAsc(CollectListEntityDao.Properties.Position).list()
}
