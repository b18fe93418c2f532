/*
 * Builds the wallpaper list screen's tabs and passes select mode and refresh events on to their
 * fragments. loadData makes one CheckWallpaperFragment for each review state, but only when type
 * is 3; other types get no tabs. The fragments list is kept so later calls can reach a page by its
 * tab position.
 */
package app.shared.core.ui.presenter

import androidx.fragment.app.FragmentActivity
import app.shared.core.constant.WallpaperCheckState
import app.shared.core.ui.contract.WallpaperListView
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import toolkit.shared.app.ui.fragment.wallpaper.BaseWallpaperFragment
import toolkit.shared.app.ui.fragment.wallpaper.CheckWallpaperFragment

/**
 * 壁纸列表页的 tab：审核列表（type 3）每个审核状态一页
 */
class WallpaperListPresenter(private val activity: FragmentActivity, private val view: WallpaperListView, private val type: Int) {
    private val fragments = mutableListOf<BaseWallpaperFragment>()

    fun loadData() {
        // The tab titles come from the same states list, so titles and fragments line up by index.
        val states = if (type == 3) WallpaperCheckState.values().toList() else emptyList()
        states.forEach { fragments.add(CheckWallpaperFragment.newInstance(it.index)) }
        view.onTabsLoaded(fragments, ArrayList(states.map { it.status }))
    }

    /** 选择模式：这一页的壁纸带勾选框，底部按钮先不可用 */
    fun setSelectMode(position: Int, enabled: Boolean) {
        fragments.getOrNull(position)?.setEditMode(enabled)
        // An out-of-range position is ignored, and the bottom button is disabled whether select
        // mode is turned on or off.
        view.setBottomBtnEnable(false)
    }

    /** flag 4：有壁纸审核过了，已显示的页重新加载 */
    fun handleEvent(entity: EventBusEntity) {
        // Only fragments that are already attached are refreshed, and nothing happens once the
        // activity is finishing.
        if (entity.flag == 4 && !activity.isFinishing) fragments.filter { it.isAdded }.forEach { it.refreshList() }
    }
}
