/*
 * A WebView subclass that sets up its own settings when built, installs its own chrome and page
 * clients, and passes page events to one optional listener. The init block turns on JavaScript,
 * zoom, DOM storage, geolocation and content access, sets the database paths and starts cookie
 * sync, then attaches the two inner clients. The chrome client drives a thin horizontal progress
 * bar and forwards title, completion and file-chooser events, and the page client times each load
 * for the log. addProgressBar must run before the first progress callback, because the chrome
 * client reads the lateinit bar directly.
 */
package com.fenrelor.pipitoolbox.tbs

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.utils.AppUtils.StringResources
import com.fenrelor.pipitoolbox.utils.Logger

class PiPiWebView(context: Context, attr: AttributeSet) : WebView(context, attr) {

    companion object {
        private const val TAG = "PiPiWebView"
    }

    private lateinit var progressBar: ProgressBar
    /**
     * This value goes straight into LayoutParams as pixels, so the bar is 8 px tall at any screen
     * density.
     */
    private val barHeight = 8
    /**
     * Only one listener is kept: a new one replaces the old, and null clears it.
     */
    private var listener: OnWebViewListener? = null

    /**
     * Every method has a default body, so an implementer overrides only the events it cares about.
     */
    interface OnWebViewListener {

        fun onProgressComplete() {}

        fun onTitleReceived(title: String?) {}

        fun onFileChooser(
            uploadMsg: ValueCallback<Array<Uri>>?,
            fileChooserParams: WebChromeClient.FileChooserParams?
        ): Boolean {
            // By default the file request is declined, and the WebView treats that as no chooser
            // being shown.
            return false
        }
    }

    init {
        setVerticalScrollbarOverlay(true)
        overScrollMode = OVER_SCROLL_NEVER
        val webSettings  = settings
        //支持javascript脚本
        webSettings.javaScriptEnabled = true
        //是否支持JS打开新窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //设置是否能自动下载图片
        webSettings.loadsImagesAutomatically = true
        //是否阻塞加载网络
        webSettings.blockNetworkImage = false
        //不显示webview缩放按钮
        webSettings.displayZoomControls = false
        webSettings.allowFileAccess = true
        //适应内容大小
        webSettings.layoutAlgorithm =
            WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //支持缩放
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        //将图片调整到适合webView的大小
        webSettings.useWideViewPort = true
        //多窗口
        webSettings.setSupportMultipleWindows(true)
        //开启dom缓存功能
        webSettings.domStorageEnabled = true
        //设置地理定位
        webSettings.setGeolocationEnabled(true)
        webSettings.allowUniversalAccessFromFileURLs = false
        //自适应屏幕
        webSettings.loadWithOverviewMode = true
        webSettings.setDefaultTextEncodingName("UTF-8") //默认文本编码方式,UTF-8
        //设置是否允许webView使用contentProvider
        webSettings.allowContentAccess = true
        //设置是否允许webview使用File协议
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        //设置数据库缓存路径
        webSettings.databasePath = context.getDir("databases", 0).path
        //设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(context.getDir("geolocation", 0).path)
        // createInstance must come first, since getInstance throws if the manager has not been
        // created.
        CookieSyncManager.createInstance(context)
        CookieSyncManager.getInstance().sync()
        // These are inner classes so they can reach this view's progressBar and listener.
        webChromeClient = ProgressChromeClient()
        webViewClient = PageLoadClient()
    }

    /**
     * Each call builds a new full-width bar, adds it to the container and repoints progressBar at
     * it, so a second call leaves the first bar behind and no longer updated.
     */
    fun addProgressBar(container: FrameLayout) {
        progressBar =
            ProgressBar(container.context, null, 0, R.style.Widget_AppCompat_ProgressBar_Horizontal)
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight)
        progressBar.layoutParams = layoutParams
        progressBar.progressDrawable =  StringResources.getDrawable(R.drawable.layer_progress_webview)
        container.addView(progressBar)
    }

    fun setOnWebViewListener(listener: OnWebViewListener?) {
        this.listener = listener
    }

    private inner class ProgressChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // At 100 the bar hides and the listener is told. Any lower value shows the bar again,
            // so a new load after a finished one brings it back. For example, 40 shows the bar at
            // 40 of its default maximum of 100.
            if (newProgress == 100) {
                progressBar.visibility = View.GONE
                listener?.onProgressComplete()
            } else {
                if (progressBar.visibility == View.GONE) {
                    progressBar.visibility = View.VISIBLE
                }
                progressBar.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            //获取标题
            super.onReceivedTitle(view, title)
            // The title is forwarded unchanged, even when it is null.
            listener?.onTitleReceived(title)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // The listener's answer (true: it handles the request and calls back later) goes to
            // the WebView; without a listener the default chrome client answers.
            return listener?.onFileChooser(filePathCallback, fileChooserParams)
                ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }

    private inner class PageLoadClient : WebViewClient() {
        /**
         * This is set on each page start and read on finish. If a finish arrives with no start
         * before it, the time is measured from 0.
         */
        private var pageStartTime = 0L

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Integer division rounds down to whole seconds, so a 1,800 ms load logs 1 and
            // anything under a second logs 0.
            Logger.log(
                TAG,
                "webView加载H5耗时 ${(System.currentTimeMillis() - pageStartTime) / 1000}秒"
            )
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The start time is taken after the superclass call, so that call's own time is not
            // counted.
            pageStartTime = System.currentTimeMillis()
        }
    }

}
