package lib.app.core.platform

import com.fenrelor.pipitoolbox.MainApplication
import com.fenrelor.pipitoolbox.R
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The WeChat API, registered with the app id from the settings (R.string.wx_app_id).
 */
object WxApiProvider {
    /**
     * This is unset until init(), and calls before it throw.
     */
    lateinit var api: IWXAPI
        private set

    fun init() {
        val context = MainApplication.instance
        val appId = context.getString(R.string.wx_app_id)
        api = WXAPIFactory.createWXAPI(context, appId, true)
        // The app is registered with the same id it was created with.
        api.registerApp(appId)
    }
}
