/*
 * Handles notification clicks delivered through the UMeng click activity. onMessage reads the
 * "body" string extra, logs it, passes the parsed message to PushMessageRouter and then closes the
 * activity.
 */
package com.fenrelor.pipitoolbox.ui.activity.push

import android.content.Intent
import android.os.Bundle
import app.toolbox.core.push.PushMessageRouter
import com.fenrelor.pipitoolbox.utils.Logger
import com.fenrelor.pipitoolbox.R
import com.umeng.message.UmengNotifyClickActivity

class UMengPushActivity : UmengNotifyClickActivity() {

    companion object {
        private const val TAG = "UMengPushActivity"
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_umeng_push)
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        val body = intent.getStringExtra("body")
        Logger.log(TAG, "离线推送 body: $body")
        PushMessageRouter.handleMessage(this, PushMessageRouter.parseMessage(body))
        // The activity closes as soon as the message has been routed, so it acts only as a
        // pass-through.
        finish()
    }
}
