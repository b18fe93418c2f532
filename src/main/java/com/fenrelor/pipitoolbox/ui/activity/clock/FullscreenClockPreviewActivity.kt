/*
 * Landscape full-screen clock that takes its six colors from the clockTimeColor array written by
 * FullScreenClockActivity. It gives the FullClockTimeView larger fixed sizes for the wide display.
 * System bars are hidden and the title bar is made transparent. Tapping the clock shows or hides
 * that bar with a slide animation, and destroying the screen stops the clock's timer.
 */
package com.fenrelor.pipitoolbox.ui.activity.clock

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import com.gyf.immersionbar.BarHide
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.view.FullClockTimeView
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.SettingsStore
import org.json.JSONArray

class FullscreenClockPreviewActivity : BaseActivity(), View.OnClickListener{

    lateinit var mTimeClockView: FullClockTimeView
    lateinit var mPageTitleView: RelativeLayout

    override fun getLayoutId(): Int {
        return R.layout.activity_fullscreen_clock_preview
    }

    override fun isFitsSystemWindows(): Boolean {
        return false
    }

    override fun getBarHide(): BarHide {
        return BarHide.FLAG_HIDE_BAR
    }

    override fun initViews() {

        // Forces landscape orientation before the views are set up.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        mTimeClockView = findViewById(R.id.full_clock_time_view)
        mPageTitleView = findViewById(R.id.page_title_view)

        // Expects the settings screen to have already stored a JSON array here, since an empty or
        // non-JSON string makes the JSONArray constructor throw. Indices 0-5 follow the settings
        // screen's order.
        val timeColors = JSONArray(SettingsStore.getString("clockTimeColor"))
        mTimeClockView.setFullBgColor(timeColors.optInt(0))

        mTimeClockView.setTextColor(timeColors.optInt(1))
        mTimeClockView.setMaskColor(timeColors.optInt(2))
        mTimeClockView.setBgColor(timeColors.optInt(3))
        mTimeClockView.setDividerBgColor(timeColors.optInt(4))
        mTimeClockView.setDateWeekColor(timeColors.optInt(5))

        // These fixed sizes are set only on this screen; the settings screen leaves the view's own
        // values in place.
        mTimeClockView.setDividerRadius(30f)
        mTimeClockView.setDividerWidth(46f)
        mTimeClockView.setTimeViewHeight(200)
        mTimeClockView.setTextSize(120f)
        mTimeClockView.setDateWeekSize(55f)
        mTimeClockView.setCorner(30f)
        mTimeClockView.setOnClickListener(this)

        // Clears the main layout's padding so the clock reaches the screen edges; the safe call
        // skips this step when getMainLayout returns null.
        getMainLayout()?.setPadding(0, 0, 0, 0)
        mPageTitleView.setBackgroundResource(R.color.transparent_color)
    }

    override fun getTitleText(): String {
        return AppUtils.StringResources.getString(R.string.clock_title)
    }

    override fun onClick(v: View?) {
        // Visibility changes before the animation starts, so the next tap reads the new state and
        // toggles the bar back.
        if (mPageTitleView.visibility == View.GONE) {
            mPageTitleView.visibility = View.VISIBLE
            mPageTitleView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anima_tr_al_top_in))
        } else {
            mPageTitleView.visibility = View.GONE
            mPageTitleView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anima_tr_al_top_out))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mTimeClockView.stopTimer()
    }

    companion object {

        fun startActivity(context: Context) {
            val intent = Intent(context, FullscreenClockPreviewActivity::class.java)
            context.startActivity(intent)
        }

    }
}
