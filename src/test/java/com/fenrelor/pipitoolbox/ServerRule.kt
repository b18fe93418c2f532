package com.fenrelor.pipitoolbox

import android.os.Looper
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.entities.LoginEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.SettingsStore
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import server.AppServer

/**
 * Starts the server stand-in in-process on the address the app's setting names, with the user's
 * consent given (so the app's HTTP stack is up), and stops it afterwards.
 */
class ServerRule : ExternalResource() {
    lateinit var server: AppServer

    override fun before() {
        val port = java.net.URI(MainApplication.instance.getString(R.string.server_base_url)).port
        server = AppServer(port).start()
        SettingsStore.put("userAgreementPrivacy", true)
        MainApplication.instance.initThirdPartySDK()
    }

    override fun after() {
        server.stop()
    }
}

/** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Registers an account through the app's own request. */
fun register(account: String, password: String) {
    var registered = false
    ApiManager.register("""{"name":"$account","account":"$account","password":"$password"}""").enqueue(object : ResponseCallback<Any>() {
        override fun onSuccess(data: Any?) {
            registered = true
        }
    })
    waitUntil { registered }
}

/** Logs in through the app's own request and keeps the login as the app does (the seeded reviewer unless told). */
fun logIn(account: String = "reviewer", password: String = "reviewer123") {
    var done = false
    ApiManager.login("""{"account":"$account","password":"$password"}""").enqueue(object : ResponseCallback<LoginEntity>() {
        override fun onSuccess(data: LoginEntity?) {
            UserManager.saveLogin(data!!)
            done = true
        }
    })
    waitUntil { done }
}
