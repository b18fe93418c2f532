package toolkit.module.app.ad

import ad.sdk.AdSdk
import android.app.Activity
import android.view.View
import android.widget.FrameLayout

/**
 * Loads a banner ad into the container, which stays hidden while no ad is shown.
 */
class BannerAdLoader {
    fun loadAd(activity: Activity, container: FrameLayout, codeId: String) {
        // With the banner off, no ad is requested and the container stays hidden.
        if (!AdConfig.needHomeBanner()) {
            container.visibility = View.GONE
            return
        }
        AdSdk.loadBanner(activity, container, codeId, object : AdSdk.AdListener {
            override fun onAdShow() {
                container.visibility = View.VISIBLE
            }

            override fun onNoAd(code: Int, message: String) {
                // Drops whatever was put in the container, so a failed load leaves an empty,
                // hidden slot.
                container.removeAllViews()
                container.visibility = View.GONE
            }
        })
    }
}
