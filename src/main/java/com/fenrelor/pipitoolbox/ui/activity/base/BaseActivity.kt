/*
 * Supplies a shared Activity skeleton. onCreate sets the subclass layout, configures the
 * ImmersionBar status and navigation bars, binds the common title-bar views, and then calls the
 * subclass initViews, in that order. Subclasses change colors, full-screen mode,
 * fits-system-windows, the title and the back button by overriding the open hooks. The class is
 * also a CoroutineScope backed by MainScope and cancelled in onDestroy, and it registers one
 * activity-result launcher whose results go to onActivityResultReceived.
 */
package com.fenrelor.pipitoolbox.ui.activity.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.KeyboardUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.fenrelor.pipitoolbox.R
import com.blankj.utilcode.util.BarUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import com.fenrelor.pipitoolbox.utils.AppUtils

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {
    @JvmField
    protected var mainLayout: RelativeLayout? = null
    private var titleBarLayout: RelativeLayout? = null
    private var backImageView: ImageView? = null
    private var titleTextView: TextView? = null
    private lateinit var immersionBar: ImmersionBar
    /**
     * Main-dispatcher scope behind coroutineContext. All coroutines launched on this activity are
     * cancelled together when it is destroyed.
     */
    private val scope = MainScope()

    open fun getBarHide(): BarHide = BarHide.FLAG_SHOW_BAR

    @JvmField
    protected val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onActivityResultReceived(result)
    }

    open fun onActivityResultReceived(result: ActivityResult) {
    }

    fun getActivityLauncher(): ActivityResultLauncher<Intent> = activityLauncher

    fun getImmersionBar(): ImmersionBar = immersionBar

    fun getBackImageView(): ImageView? = backImageView

    open fun getTitleTextView(): TextView? = titleTextView

    fun getMainLayout(): RelativeLayout? = mainLayout

    open fun isLightStatusBarFont(): Boolean = true

    open fun isFitsSystemWindows(): Boolean = true

    open fun isFullScreen(): Boolean = false

    open fun getStatusBarColor(): Int = R.color.white_ff_color

    open fun getNavigationBarColor(): Int = R.color.white_ff_color

    open fun getTitleResId(): Int = 0

    open fun isBackButtonHidden(): Boolean = false

    open fun getTitleText(): String? = AppUtils.getString(getTitleResId())

    open fun setTitleText(titleText: String) {
        // Empty text leaves the current title unchanged. When getTitleText returns "", as in
        // MainActivity and SplashActivity, the text from the layout stays.
        if (!TextUtils.isEmpty(titleText)) {
            getTitleTextView()?.text = titleText
        }
    }

    open fun setTitleTextView(textView: TextView?) {
        this.titleTextView = textView
    }

    fun setImmersionBar(immersionBar: ImmersionBar) {
        this.immersionBar = immersionBar
    }

    fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
            .hideBar(getBarHide())
            .statusBarDarkFont(isLightStatusBarFont())
            .statusBarColor(getStatusBarColor())
            .navigationBarColor(getNavigationBarColor(), 0F)
            .fitsSystemWindows(isFitsSystemWindows())
            .keyboardEnable(true)
        setImmersionBar(immersionBar)
        // Full-screen is set on barParams after the builder chain and before init, so init applies
        // it.
        getImmersionBar().barParams.fullScreen = isFullScreen()
        getImmersionBar().init()
    }


    abstract fun getLayoutId(): Int

    abstract fun initViews()

    open fun initBaseViews() {
        mainLayout = findViewById(R.id.page_main_rl)
        titleBarLayout = findViewById(R.id.page_title_bar_rl)
        backImageView = findViewById(R.id.page_back_iv)
        setTitleTextView(findViewById(R.id.page_title_tv))
        setTitleText(getTitleText() ?: "")

        // When the window does not fit system windows, content would lie under the status bar. The
        // root layout therefore gets top padding equal to the status bar height.
        if (!isFitsSystemWindows()) {
            setStatusBarHeight(mainLayout)
        }
        if (!isBackButtonHidden()) {
            backImageView?.setOnClickListener {
                KeyboardUtils.hideSoftInput(this)
                finish()
            }
        }

    }

    open fun setStatusBarHeight(view: View?) {
        val statusBarHeight: Int = BarUtils.getStatusBarHeight()
        // Replaces all padding, so left, right and bottom become 0.
        view?.setPadding(0, statusBarHeight, 0, 0)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: views must exist before initBaseViews looks them up, and subclass
        // initViews runs last so the base views and bars are ready.
        setContentView(getLayoutId())
        initImmersionBar()
        initBaseViews()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
