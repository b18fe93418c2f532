/*
 * Wraps one OkHttpClient reached through getInstance for asynchronous GET requests. The companion
 * creates the helper eagerly, and its init builds the client with 10-second connect, read and
 * write timeouts. requestGet enqueues the call, so the callback runs on an OkHttp worker thread.
 */
package com.fenrelor.pipitoolbox.http

import java.util.concurrent.TimeUnit
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request

class HttpHelper {

    companion object {

        private const val TIME_OUT = 10

        private val httpHelper: HttpHelper = HttpHelper()

        fun getInstance() = httpHelper

    }


    /**
     * Okhttp客户端
     */
    private lateinit var mOkHttpClient: OkHttpClient


    init {
        initOkHttpClient()
    }

    private fun initOkHttpClient() {
        val builder = OkHttpClient.Builder()

        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS) //设置连接超时时间
        builder.readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS) //设置读取超时时间
        builder.writeTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS) //设置写入超时时间

        mOkHttpClient = builder.build()
    }

    fun requestGet(url: String, callback: Callback) {
        // A malformed URL makes url() throw IllegalArgumentException before anything is enqueued.
        val request = Request.Builder().url(url).build()
        // Returns at once; timeouts reach callback.onFailure, while HTTP error statuses still
        // arrive in onResponse.
        mOkHttpClient.newCall(request).enqueue(callback)
    }
}
