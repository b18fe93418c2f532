/*
 * Shows the given image view once the web view reports that page loading has finished; title and
 * file-chooser events pass to the interface defaults unchanged.
 */
package com.fenrelor.pipitoolbox.ui.activity.webpage

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.ImageView
import com.fenrelor.pipitoolbox.tbs.PiPiWebView

class ScreenshotVisibilityListener(private val imageView: ImageView) : PiPiWebView.OnWebViewListener {
    override fun onProgressComplete() {
        super.onProgressComplete()
        // Each completion sets it visible again; nothing here hides it.
        imageView.visibility = View.VISIBLE
    }

    override fun onTitleReceived(title: String?) {
        super.onTitleReceived(title)
    }

    override fun onFileChooser(callback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?): Boolean {
        return super.onFileChooser(callback, params)
    }
}
