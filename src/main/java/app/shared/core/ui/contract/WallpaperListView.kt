/*
 * What the wallpaper list screen shows: its tab pages and the bottom button state.
 */
package app.shared.core.ui.contract

import androidx.fragment.app.Fragment

/**
 * 壁纸列表页
 */
interface WallpaperListView {
    fun onTabsLoaded(fragments: List<Fragment>, tabs: ArrayList<String>)

    fun setBottomBtnEnable(enabled: Boolean)
}
