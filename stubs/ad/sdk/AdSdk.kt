/*
 * Plain stand-in for the ad SDK (ad services are not rebuilt here). It registers the app and answers
 * every request at once with "no ad", so the app's loaders do what they do when no ad comes.
 */
package ad.sdk

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

object AdSdk {
    const val ERROR_NO_AD = 20001

    var isInitialized = false
        private set

    /** Told once per request: an ad was shown, or none came (code and message). */
    interface AdListener {
        fun onAdShow() {}
        fun onNoAd(code: Int, message: String)
    }

    fun init(context: Context) {
        isInitialized = true
    }

    fun loadSplash(activity: Activity, container: ViewGroup, listener: AdListener) = noAd(listener)

    fun loadBanner(activity: Activity, container: ViewGroup, codeId: String, listener: AdListener) = noAd(listener)

    fun loadInterstitial(activity: Activity, listener: AdListener) = noAd(listener)

    /** A reward ad: never watched here, so nothing is unlocked. */
    fun loadReward(activity: Activity, listener: AdListener) = noAd(listener)

    private fun noAd(listener: AdListener) {
        listener.onNoAd(ERROR_NO_AD, if (isInitialized) "no ad" else "ad sdk not initialized")
    }
}
