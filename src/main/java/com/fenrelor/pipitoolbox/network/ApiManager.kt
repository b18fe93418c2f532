package com.fenrelor.pipitoolbox.network

import com.fenrelor.pipitoolbox.MainApplication
import com.fenrelor.pipitoolbox.R
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The one entry to the app's server API.
 */
object ApiManager {
    /** The server's address: the one setting R.string.server_base_url (this machine, see README). */
    val baseUrl: String
        get() = MainApplication.instance.getString(R.string.server_base_url)

    lateinit var client: OkHttpClient
        private set

    /** Builds the HTTP stack; runs after the user agreed. */
    fun init() {
        client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
