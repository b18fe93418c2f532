package lib.app.core.bootstrap.sdk

import ad.sdk.AdSdk
import android.app.Application

/**
 * The remaining SDKs after consent: the ad SDK (a plain stand-in here, see README).
 */
object SdkInitializer {
    fun init(app: Application) {
        // This runs only after consent, so the ad SDK never starts earlier.
        AdSdk.init(app)
    }
}
