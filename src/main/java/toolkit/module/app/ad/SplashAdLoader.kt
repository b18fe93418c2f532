package toolkit.module.app.ad

import ad.sdk.AdSdk
import android.app.Activity
import android.widget.FrameLayout
import com.fenrelor.pipitoolbox.ui.activity.SplashActivity

/**
 * Shows the splash ad in the container; when it is closed, or when no ad comes, the app goes on
 * to the main screen.
 */
class SplashAdLoader {
    fun loadAd(activity: Activity, container: FrameLayout) {
        // With the splash off, no ad is requested and the main screen opens at once.
        if (!AdConfig.needOpenAd()) {
            SplashActivity.navigateToMain(activity)
            return
        }
        AdSdk.loadSplash(activity, container, object : AdSdk.AdListener {
            // No ad means no wait.
            override fun onNoAd(code: Int, message: String) {
                SplashActivity.navigateToMain(activity)
            }
        })
    }
}
