package com.fenrelor.pipitoolbox

import android.os.Environment
import org.robolectric.shadows.ShadowEnvironment

/**
 * The application under Robolectric (it takes Test<App> by name): a device's external storage is
 * mounted, so the app's folders lie in the test's storage and not at the host's root.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        super.onCreate()
    }
}
