/*
 * Boots the app process: MultiDex is installed while the base context is attached, then onCreate
 * runs startup preparation, records this object as the process-wide instance, registers an
 * activity lifecycle manager, and initializes storage and base SDKs. Third-party SDKs start during
 * onCreate only when the stored agreement flag is true. Because initThirdPartySDK is public, other
 * code can call it after startup.
 */
package com.fenrelor.pipitoolbox

import android.app.Application
import android.content.Context
import android.os.Process
import androidx.multidex.MultiDex
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.utils.Logger
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.tencent.mmkv.MMKV
import lib.app.core.bootstrap.sdk.SdkInitializer
import lib.app.core.data.store.manager.DataManager
import lib.app.core.lifecycle.ActivityLifeManager
import lib.app.core.platform.WxApiProvider
import lib.app.core.platform.setup.PlatformSetup
import lib.app.core.startup.task.StartupTask
import lib.loader.so.LibraryLoader

open class MainApplication : Application() {
    companion object{
        const val TAG = "MainApplication"
        /**
         * Reads the lateinit field, so any access before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        val instance: MainApplication
            get() = application
        private lateinit var application: MainApplication
    }



    private lateinit var activityLifeManager: ActivityLifeManager

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate or any class
        // that lives in them is used.
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // The instance is not yet usable while this call runs, because application is assigned
        // only on the next line.
        StartupTask.prepare(this)
        application = this
        //注册Activity生命周期回调管理器
        activityLifeManager = ActivityLifeManager().apply {
            // Inside apply, this is the ActivityLifeManager, so the manager is passed to the
            // Application's own registerActivityLifecycleCallbacks.
            registerActivityLifecycleCallbacks(this)
        }
        Logger.log(TAG, "进程 pid-->${Process.myPid()}")
        initSDK()
        // Third-party SDKs start here only when the stored agreement flag is true; otherwise
        // initThirdPartySDK is not called during startup.
        val isAgree = SettingsStore.getBoolean("userAgreementPrivacy")
        Logger.log(TAG, "是否同意授权-->$isAgree")
        if (isAgree){
            initThirdPartySDK()
        }
    }

    private fun initSDK(){
        // MMKV loads its native libraries through LibraryLoader instead of the default loader, and
        // it must be initialized before any MMKV instance is opened.
        MMKV.initialize(this) { libName: String ->
            LibraryLoader.loadLibrary(this, libName)
        }

        StartupTask.initBase(this)

    }

    /**
     * Runs the SDK inits in a fixed order, ending with SdkInitializer and a log line; a throw from
     * any step skips the ones after it.
     */
    fun initThirdPartySDK() {
        DataManager.init()
        PlatformSetup.init()
        WxApiProvider.init()
        StartupTask.initThirdParty(this)
        ApiManager.init()
        SdkInitializer.init(this)
        Logger.log(TAG, "初始化sdk成功")
    }

}
