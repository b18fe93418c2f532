/*
 * Loads a web page from the settings bundle built by WebScreenshotActivity and saves it as a JPEG
 * image of a chosen width and height. initViews reads the URL, mode, width and height, then
 * setupWebView applies the scroll-bar setting and, in PC mode, a desktop user agent before
 * loading. Tapping the screenshot control asks for permission through PermissionRequester and, on
 * success, startScrollCapture turns AUTO sizes into sizes measured from the web view. When the
 * target height is taller than the view, a ValueAnimator scrolls the page down frame by frame and
 * saveScreenshot draws the web view into a bitmap once the bottom is reached; otherwise it saves
 * at once. The scrollAnimator field is shared by the tap handler, the update callback and
 * onDestroy.
 */
package com.fenrelor.pipitoolbox.ui.activity.webpage

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.permission.PermissionCallback
import com.fenrelor.pipitoolbox.permission.PermissionRequester
import com.fenrelor.pipitoolbox.tbs.PiPiWebView
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.Logger
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.file.FileHelper
import com.fenrelor.pipitoolbox.utils.file.ScreenshotDirectory
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils

class WebPreviewActivity : BaseToolActivity() {

    /**
     * Set in initViews; every other method assumes initViews has already run.
     */
    private lateinit var mWebView: PiPiWebView
    private var url: String = ""
    /**
     * Target bitmap size in pixels, or AUTO (-1) to take that side from the measured web view.
     */
    private var screenshotWidth = 0
    private var screenshotHeight = 0
    private var screenshotMode = WebScreenshotActivity.SCREENSHOT_MODE_PHONE
    /**
     * Holds the running scroll so a repeat tap is ignored and onDestroy can cancel it.
     */
    private var scrollAnimator: ValueAnimator? = null

    companion object {
        /**
         * The settings travel as one nested bundle under KEY_URL_BUNDLE, so initViews reads them
         * back with getBundleExtra rather than from plain intent extras.
         */
        fun startActivity(context: Context, bundle: Bundle) {
            val intent = Intent(context, WebPreviewActivity::class.java)
            intent.putExtra(WebScreenshotActivity.KEY_URL_BUNDLE, bundle)
            context.startActivity(intent)
        }
    }


    override fun getTitleResId(): Int {
        return R.string.web_screenshot_title
    }

    override fun isBackButtonHidden(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_preview
    }

    override fun initViews() {
        val webContainer = findViewById<FrameLayout>(R.id.web_container_fl)
        val screenshotView = findViewById<ImageView>(R.id.screenshot_iv)
        mWebView = findViewById(R.id.web_view)
        // The fallbacks below apply only when the whole bundle is missing; with a bundle present,
        // Bundle.getInt gives 0 for an absent key.
        val bundle = intent.getBundleExtra(WebScreenshotActivity.KEY_URL_BUNDLE)
        url = bundle?.getString(WebScreenshotActivity.KEY_WEB_SCREENSHOT_URL).orEmpty()
        screenshotMode = bundle?.getInt(WebScreenshotActivity.KEY_WEB_SCREENSHOT_MODE)
            ?: WebScreenshotActivity.SCREENSHOT_MODE_PHONE
        screenshotWidth = bundle?.getInt(WebScreenshotActivity.KEY_WEB_SCREENSHOT_WIDTH)
            ?: WebScreenshotActivity.getDefaultWidth()
        screenshotHeight = bundle?.getInt(WebScreenshotActivity.KEY_WEB_SCREENSHOT_HEIGHT)
            ?: WebScreenshotActivity.getDefaultHeight()

        mWebView.addProgressBar(webContainer)
        // The screenshot control is revealed by this listener when page loading completes.
        mWebView.setOnWebViewListener(ScreenshotVisibilityListener(screenshotView))
        screenshotView.setOnClickListener(this)
        getBackImageView()?.setOnClickListener(this)
        setupWebView()
    }

    private fun setupWebView() {
        // The setting is stored as text; only a value that String.toBoolean reads as true
        // (ignoring case) hides the scroll bars, and an empty or other value leaves them on.
        val hideWebScrollBar = SettingsStore.getString("isHideWebScrollBar")
        if (!TextUtils.isEmpty(hideWebScrollBar) && hideWebScrollBar.toBoolean()) {
            mWebView.isVerticalScrollBarEnabled = false
            mWebView.isHorizontalScrollBarEnabled = false
        }
        // PC mode swaps in a Windows desktop browser user agent so sites serve their desktop
        // layout; phone mode keeps the web view's default.
        if (screenshotMode == WebScreenshotActivity.SCREENSHOT_MODE_PC) {
            mWebView.settings.userAgentString =
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36"
        }
        // An empty URL or one not starting with http leaves the view blank, the same rule that
        // enables the preview button.
        if (url.isNotEmpty() && url.startsWith("http")) {
            mWebView.loadUrl(url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so it runs before any WebView exists, which this call
        // requires; it lets draw() render the whole document rather than only the visible area.
        WebView.enableSlowWholeDocumentDraw()
        super.onCreate(savedInstanceState)
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.page_back_iv -> {
                // Back steps through the page history first and closes the activity only when
                // there is none.
                if (mWebView.canGoBack()) mWebView.goBack() else finish()
            }
            R.id.screenshot_iv -> PermissionRequester.request(
                this,
                object :
                    PermissionCallback {
                    override fun onRequest() {
                        super.onRequest()
                    }

                    override fun onDenied(
                        neverAskAgain: Boolean,
                        grantedList: List<String>,
                        deniedList: List<String>
                    ) {
                        super.onDenied(neverAskAgain, grantedList, deniedList)
                    }

                    override fun onSuccess() {
                        super.onSuccess()
                        // Capture starts only after permission is granted; a denial just reaches
                        // the callback defaults.
                        startScrollCapture()
                    }
                }
            )
            else -> {}
        }
    }

    private fun startScrollCapture() {
        // One scroll at a time: a second tap while it runs is ignored.
        if (scrollAnimator?.isRunning == true) return
        Logger.log(
            "WebPreviewActivity",
            " webViewWidth=" +
                    "${mWebView.width} webViewHeight=${mWebView.height}" +
                    "  measuredWidth=${mWebView.measuredWidth}  measuredHeight=${mWebView.measuredHeight}  webViewContentHeight=${mWebView.contentHeight}",
        )
        // Locals shadow the fields so resolving AUTO here does not overwrite the requested sizes;
        // a later tap measures again.
        var screenshotWidth = this.screenshotWidth
        var screenshotHeight = this.screenshotHeight
        if (this.screenshotHeight == WebScreenshotActivity.AUTO || this.screenshotWidth == WebScreenshotActivity.AUTO) {
            // Measuring with an UNSPECIFIED spec lets the web view report a size not limited by
            // its on-screen bounds.
            mWebView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            Logger.log(
                "WebPreviewActivity",
                "measuredWidth=${mWebView.measuredWidth}  measuredHeight=${mWebView.measuredHeight}"
            )
            if (this.screenshotWidth == WebScreenshotActivity.AUTO) {
                screenshotWidth = mWebView.measuredWidth
            }
            if (this.screenshotHeight == WebScreenshotActivity.AUTO) {
                screenshotHeight = mWebView.measuredHeight
            }
        }
        // Distance to scroll to bring the bottom of the target height into view: a height of 3000
        // in an 1800-pixel-tall view gives 1200, while a target of 1500 gives -300 and saves right
        // away.
        val scrollHeight = screenshotHeight - mWebView.height
        if (scrollHeight < 1) {
            saveScreenshot(screenshotWidth, screenshotHeight)
        } else {
            // 逐步滚动网页，滚动到底部后再截图
            scrollAnimator = ValueAnimator.ofInt(0, scrollHeight).apply {
                // Duration grows with page height at 1.3 ms per pixel, so a 3000-pixel target
                // scrolls for 3900 ms.
                duration = (screenshotHeight * 1.3f).toLong()
                interpolator = LinearInterpolator()
                addUpdateListener {
                    scrollAndCapture(
                        scrollHeight,
                        screenshotWidth,
                        screenshotHeight,
                        it
                    )
                }
                start() //开始动画
            }
        }

    }

    override fun onDestroy() {
        // Stops the scroll so no update callback scrolls or saves after the activity is gone.
        scrollAnimator?.cancel()
        super.onDestroy()
    }

    /**
     * Runs on each animation frame: scrolls to the current value and saves once the value equals
     * scrollHeight, which the int animator gives on its final frame.
     */
    private fun scrollAndCapture(scrollHeight: Int, width: Int, height: Int, animator: ValueAnimator) {
        val value = animator.animatedValue as Int
        mWebView.scrollTo(0, value)
        Logger.log("WebPreviewActivity", "num=$value")
        if (scrollHeight == value) {
            saveScreenshot(width, height)
        }
    }

    private fun saveScreenshot(width: Int, height: Int) {
        val path = ScreenshotDirectory.newImagePath()
        // Nothing is drawn or saved if the file cannot be created at the new path.
        if (FileHelper.createFile(path)) {
            // The bitmap is width by height at 4 bytes per pixel, so 1080 by 5000 needs about 21.6
            // MB.
            val screenshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(screenshotBitmap)
            canvas.drawBitmap(screenshotBitmap, 0f, 0f, Paint())
            // The web view draws itself into the bitmap, and anything beyond width or height is
            // cut off.
            mWebView.draw(canvas)
            ImageUtils.save(screenshotBitmap, path, Bitmap.CompressFormat.JPEG)
            // Asks the media scanner to index the new file so it shows up in galleries.
            FileUtils.notifySystemToScan(path)
            val format = AppUtils.getString(R.string.save_success)
            ToastUtil.show("$format  $path")
        }
    }

}
