/*
 * Shows the URL passed in EXTRA_URL in a PiPiWebView, with a progress bar in its frame and the
 * page title copied into the title bar. Back goes through the page history before it closes the
 * screen, and the web view is destroyed along with the activity.
 */
package com.fenrelor.pipitoolbox.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.tbs.PiPiWebView
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity

/**
 * Shows a web page; the title bar takes the page's title.
 */
class WebViewActivity : BaseActivity() {
    lateinit var webView: PiPiWebView
        private set

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initViews() {
        webView = findViewById(R.id.web_view)
        webView.addProgressBar(findViewById<FrameLayout>(R.id.web_progress_fl))
        webView.setOnWebViewListener(object : PiPiWebView.OnWebViewListener {
            override fun onTitleReceived(title: String?) {
                // A null title clears the title bar rather than keeping the old one.
                setTitleText(title ?: "")
            }
        })
        // A missing extra loads an empty URL.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "url"

        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java).putExtra(EXTRA_URL, url)
            // An activity started from a non-Activity context such as the Application needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
