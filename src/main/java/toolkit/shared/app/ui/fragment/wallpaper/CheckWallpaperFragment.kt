/*
 * Lists the wallpapers of one review state and opens the review screen on a tap. newInstance puts
 * the state into the arguments, and it is read again for every request, so state 2 asks for the
 * list type review:2.
 */
package toolkit.shared.app.ui.fragment.wallpaper

import androidx.core.os.bundleOf
import com.fenrelor.pipitoolbox.entities.WallpaperEntity
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.CheckWallpaperActivity

/**
 * 审核列表：一个审核状态的壁纸，点击进入审核
 */
class CheckWallpaperFragment : BaseWallpaperFragment("review") {
    /**
     * requireArguments throws when the fragment was not made through newInstance.
     */
    override val listType: String
        get() = "review:" + requireArguments().getInt(STATE)

    override fun onItemClick(entity: WallpaperEntity) {
        CheckWallpaperActivity.startActivity(requireContext(), entity.wpId)
    }

    companion object {
        private const val STATE = "state"

        fun newInstance(state: Int) = CheckWallpaperFragment().apply { arguments = bundleOf(STATE to state) }
    }
}
