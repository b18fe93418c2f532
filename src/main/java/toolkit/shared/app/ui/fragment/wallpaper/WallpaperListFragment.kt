/*
 * Lists either the user's own uploads or their collected wallpapers, chosen by collectMode, which
 * is read for every request. After each load it tells its listener whether the list came back
 * empty.
 */
package toolkit.shared.app.ui.fragment.wallpaper

import android.os.Bundle
import toolkit.shared.app.ui.adapter.WallpaperAdapter

/**
 * 我的壁纸：进入标记 "0" 列出自己上传的壁纸，其他列出收藏的壁纸；编辑模式下可勾选
 */
class WallpaperListFragment : BaseWallpaperFragment("mine") {
    private var listener: Listener? = null
    private var collectMode = false

    override val listType: String
        get() = if (collectMode) "collect" else "mine"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once on, collectMode stays on: a setCollectMode(true) before onCreate survives. A
        // missing flag, or the flag "0", keeps the list on the user's own uploads.
        collectMode = collectMode || arguments?.getString(ENTER_FLAG, "0") != "0"
    }

    fun setCollectMode(collectMode: Boolean) {
        this.collectMode = collectMode
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setCheckListener(checkListener: WallpaperAdapter.CheckListener) {
        adapter.checkListener = checkListener
    }

    /** 列表为空时没有可编辑的壁纸，确认按钮隐藏 */
    override fun onListLoaded() {
        // Reports true when the last load left no items.
        listener?.onEditModeChanged(adapter.itemCount == 0)
    }

    interface Listener {
        fun onEditModeChanged(hidden: Boolean)
    }
}
