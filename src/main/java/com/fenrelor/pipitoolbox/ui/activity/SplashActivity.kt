/*
 * Runs the launch screen. If the user-agreement flag is already stored, it loads a splash ad into
 * a full-screen container; otherwise it first shows an agreement dialog. Agreeing stores the flag
 * and goes straight to MainActivity, while refusing closes the screen. navigateToMain opens
 * MainActivity and finishes the given activity, so Back does not return to the splash.
 */
package com.fenrelor.pipitoolbox.ui.activity

import android.app.Activity
import android.widget.FrameLayout
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.UserAgreementDialog
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import toolkit.module.app.ad.SplashAdLoader
import toolkit.module.app.callback.AgreementCallback
import com.fenrelor.pipitoolbox.utils.SettingsStore

class SplashActivity : BaseActivity() {
    private lateinit var containerLayout: FrameLayout

    companion object {
        fun navigateToMain(activity: Activity) {
            MainActivity.startActivity(activity)
            activity.finish()
        }
    }

    override fun initViews() {
        containerLayout = findViewById(R.id.splash_container_fl)
        // Called from initViews after the container has been found, so the ad loader receives a
        // bound view.
        checkAgreement()
    }

    override fun isFitsSystemWindows(): Boolean = false

    override fun isFullScreen(): Boolean = true

    override fun getNavigationBarColor(): Int = R.color.transparent_color

    override fun getTitleText(): String = ""

    override fun getStatusBarColor(): Int = R.color.transparent_color

    override fun getLayoutId(): Int = R.layout.activity_splash


    fun checkAgreement() {
        if (SettingsStore.getBoolean("userAgreementPrivacy")) {
            SplashAdLoader().loadAd(this, containerLayout)
        } else {
            showUserAgreementDialog()
        }
    }

    fun showUserAgreementDialog() {
        UserAgreementDialog.create(this)
            .setClickListener(object : AgreementCallback {
                override fun onResult(isAgree: Boolean) {
                    if (isAgree) {
                        SettingsStore.put("userAgreementPrivacy", true)
                        // The splash ad is skipped on the launch where the user agrees. Later
                        // launches see the stored flag and load the ad.
                        navigateToMain(this@SplashActivity)
                    } else {
                        finish()
                    }
                }
            }).show()
    }
}
