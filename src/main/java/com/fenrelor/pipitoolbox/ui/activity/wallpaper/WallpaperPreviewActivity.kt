/*
 * Full-screen preview of one wallpaper, found by its id. initViews binds the views, reads the id
 * from the intent and hands it to a WallpaperPreviewPresenter. The presenter then fills the screen
 * through showWallpaper, setCollectStatus and setEditState. Taps on the bottom nav go either to
 * the presenter or to setOverlayVisible. The overlay hides the nav and title and shows the clock,
 * torch and camera icons. The clock icon's visibility marks whether the overlay is open: tapping
 * the preview or pressing back checks it and closes the overlay.
 */
package com.fenrelor.pipitoolbox.ui.activity.wallpaper

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.WallpaperEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.view.WallpaperFunNavView

import app.toolbox.common.mvp.view.WallpaperPreviewView
import app.toolbox.common.mvp.presenter.WallpaperPreviewPresenter
import com.fenrelor.pipitoolbox.utils.ImageLoader
import app.shared.core.nav.NavClickListener

/**
 * Acts as both the presenter's view and the listener for nav taps and for taps on the preview
 * image.
 */
class WallpaperPreviewActivity : BaseToolActivity(), NavClickListener,
    WallpaperPreviewView {
    private lateinit var mTitleView: RelativeLayout
    private lateinit var mPreviewIV: ImageView

    // 时钟样式
    private lateinit var mTimeIV: ImageView

    // 手电筒
    private lateinit var mTorchIV: ImageView

    // 相机
    private lateinit var mCameraIV: ImageView

    // 导航栏
    private lateinit var mFunNavView: WallpaperFunNavView

    /**
     * Created at the end of initViews; it sends all network-backed actions from the nav.
     */
    private lateinit var mPresenter: WallpaperPreviewPresenter

    companion object {
        fun startActivity(context: Context, wpId: String) {
            context.startActivity(
                Intent(
                    context,
                    WallpaperPreviewActivity::class.java
                ).apply {
                    // This key must match the one read in initViews.
                    putExtra("wallpaperId", wpId)
                })
        }
    }

    override fun initViews() {
        mTitleView = findViewById(R.id.preview_title_view)
        mPreviewIV = findViewById(R.id.preview_iv)
        mFunNavView = findViewById(R.id.fun_nav_view)
        mTimeIV = findViewById(R.id.preview_time_iv)
        mTorchIV = findViewById(R.id.preview_torch_iv)
        mCameraIV = findViewById(R.id.preview_camera_iv)

        // The !! throws if the extra is missing, so the screen must be opened with a wallpaperId,
        // as startActivity does.
        val wallpaperId = intent?.getStringExtra("wallpaperId")!!

        // The title bar is transparent so the wallpaper shows through behind it.
        mTitleView.setBackgroundResource(R.color.transparent_color)
        setStatusBarHeight(mTitleView)
        // Taps on the preview image arrive in onClick below.
        mPreviewIV.setOnClickListener(this)
        mFunNavView.setOnNavClickListener(this)
        WallpaperManager.getInstance(this)

        // The activity is passed both as context and as the view the presenter reports back to.
        mPresenter = WallpaperPreviewPresenter(
            this,
            this,
            wallpaperId
        )
    }


    override fun showWallpaper(entity: WallpaperEntity) {
        ImageLoader.load(entity.wpUrl, mPreviewIV, 0)

        // The nav bar is made visible only here, once the wallpaper data has arrived.
        mFunNavView.visibility = View.VISIBLE
        setTitleText(entity.wpName)
        // Only collect == 1 counts as collected; any other value shows the item as not collected.
        setCollectStatus(entity.collect == 1)
    }

    override fun setCollectStatus(collected: Boolean) {
        mFunNavView.setCollectStatus(collected)
    }

    override fun setEditState(isCreator: Boolean) {
        // The fifth nav item shows as edit for the creator and as report otherwise.
        mFunNavView.setInformEdit(isCreator)
    }

    override fun onNavClick(view: View, index: Int) {
        // Nav indexes follow the view's items: 0 download, 1 overlay, 2 collect, 3 set as
        // wallpaper, 4 report (edit for the creator). Any other index does nothing.
        when (index) {
            0 -> mPresenter.download(this)
            // Index 1 is handled locally and never reaches the presenter.
            1 -> setOverlayVisible(true)
            2 -> mPresenter.collect(this)
            3 -> mPresenter.setWallpaper(this)
            4 -> mPresenter.informOrEdit(this)
        }
    }

    override fun onClick(view: View?) {
        // The base handling runs first; after that, a tap only matters while the overlay is open,
        // and then it closes the overlay.
        super.onClick(view)
        if (mTimeIV.visibility == View.VISIBLE) {
            setOverlayVisible(false)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the overlay is open only closes the overlay.
            if (mTimeIV.visibility == View.VISIBLE) {
                setOverlayVisible(false)
                // super.onKeyDown is skipped here, so the default back handling is not started for
                // this press.
                false
            } else {
                super.onKeyDown(keyCode, event)
            }
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * 设置覆盖视图的显示状态
     */
    fun setOverlayVisible(visible: Boolean) {
        // The nav bar is hidden while the overlay is shown, since both sit over the image.
        if (visible) {
            mFunNavView.visibility = View.GONE
        } else {
            mFunNavView.visibility = View.VISIBLE
        }
        // The title bar toggles on its own current visibility rather than following visible. It
        // stays correct only while it is always the opposite of the clock icon's state.
        if (mTitleView.visibility == View.GONE) {
            mTitleView.visibility = View.VISIBLE
            mTitleView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anima_tr_al_top_in))
            // Showing the title again brings the system bars back with it.
            ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init()
        } else {
            mTitleView.visibility = View.GONE
            mTitleView.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anima_tr_al_top_out
                )
            )
            // Hiding the title also hides the system navigation bar, leaving the image and overlay
            // icons on their own.
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init()
        }
        // Like the title, the three icons flip on the clock icon's current state rather than on
        // visible; the torch and camera icons always follow the clock.
        if (mTimeIV.visibility == View.GONE) {
            mTimeIV.visibility = View.VISIBLE
            mTorchIV.visibility = View.VISIBLE
            mCameraIV.visibility = View.VISIBLE
            mTimeIV.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anima_activity_alpha_in
                )
            )
            mTorchIV.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anima_activity_alpha_in
                )
            )
            mCameraIV.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anima_activity_alpha_in
                )
            )
        } else {
            // Visibility is set before the fade-out starts, so the clock check in onClick and
            // onKeyDown sees the overlay as closed at once.
            mTimeIV.visibility = View.GONE
            mTorchIV.visibility = View.GONE
            mCameraIV.visibility = View.GONE
            mTimeIV.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anima_activity_alpha_out
                )
            )
            mTorchIV.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anima_activity_alpha_out
                )
            )
            mCameraIV.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.anima_activity_alpha_out
                )
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wallpaper_preview
    }

    override fun isFullScreen(): Boolean {
        // The screen opens full screen with no title text; showWallpaper later sets the
        // wallpaper's name as the title.
        return true
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun getNavigationBarColor(): Int {
        // These return color resource ids, not color values; both bars are given the transparent
        // color.
        return R.color.transparent_color
    }

    override fun getStatusBarColor(): Int {
        return R.color.transparent_color
    }

    override fun isFitsSystemWindows(): Boolean {
        return false
    }
}
