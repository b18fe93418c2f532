package app.toolbox.core.data.store

import com.fenrelor.pipitoolbox.entities.ShareInfoEntity
import com.fenrelor.pipitoolbox.entities.ToolListEntity

/**
 * Each tool's share info from the catalogue, keyed by tool id.
 */
object ShareInfoStore {
    private val shareInfos = HashMap<Int, ShareInfoEntity>()

    fun update(tools: List<ToolListEntity>) {
        // Tools without share info keep any earlier entry rather than clearing it.
        tools.forEach { tool -> tool.shareInfo?.let { shareInfos[tool.tid] = it } }
    }

    fun getShareInfo(tid: Int): ShareInfoEntity? = shareInfos[tid]
}
