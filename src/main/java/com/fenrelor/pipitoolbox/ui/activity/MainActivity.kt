/*
 * Hosts the main two-tab screen: a ViewPager2 whose pages come from MainPresenter, a TabLayoutView
 * showing titles and icons, and a banner ad container. BaseActivity.onCreate calls initViews,
 * which sets up the pager and asks the presenter for fragments and the ad. The presenter answers
 * through onFragmentsLoaded. EventBus messages delivered on the main thread are passed on to the
 * presenter, and the subscription lasts from onCreate to onDestroy.
 */
package com.fenrelor.pipitoolbox.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.view.TabLayoutView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import toolkit.module.app.ui.adapter.ToolPagerAdapter
import toolkit.module.app.ui.presenter.MainPresenter
import toolkit.module.app.ui.view.MainView
import toolkit.module.app.util.ActivityResultHelper
import com.fenrelor.pipitoolbox.utils.AppUtils

class MainActivity : BaseActivity(), MainView {
    /**
     * Titles and icons are looked up by tab position, so their order has to match the fragments
     * the presenter loads.
     */
    private val tabTitles = arrayListOf(
        AppUtils.getString(R.string.main_home),
        AppUtils.getString(R.string.main_my)
    )
    private val tabIcons = arrayListOf(
        R.drawable.selector_main_home_tab,
        R.drawable.selector_main_my_tab
    )
    private lateinit var mainRelativeLayout: RelativeLayout
    private lateinit var viewPager2: ViewPager2
    private lateinit var pagerAdapter: ToolPagerAdapter
    private lateinit var tabLayoutView: TabLayoutView
    private lateinit var bannerAdLayout: FrameLayout
    private lateinit var presenter: MainPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is built before super.onCreate because BaseActivity.onCreate calls
        // initViews, which uses presenter. Creating it afterwards would read an uninitialized
        // lateinit.
        presenter = MainPresenter(this, this).apply {
            initialize()
        }
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun initViews() {
        mainRelativeLayout = findViewById(R.id.main_rl)
        viewPager2 = findViewById(R.id.view_pager)
        tabLayoutView = findViewById(R.id.tab_layout)
        bannerAdLayout = findViewById(R.id.banner_ad_fl)

        // Swiping between pages is turned off, so page changes have to come from code.
        viewPager2.isUserInputEnabled = false

        // Starts with an empty list; the real fragments arrive later in onFragmentsLoaded.
        pagerAdapter = ToolPagerAdapter(this, ArrayList())
        viewPager2.adapter = pagerAdapter
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabLayoutView.updateTabIcons(position, tabIcons)
                presenter.onPageSelected(position)
            }
        })

        presenter.loadFragments()
        presenter.loadBannerAd(this, bannerAdLayout)

        initData()
    }

    fun initData() {

    }

    /**
     * Only results carrying ActivityResultHelper's request code are forwarded; other results are
     * handled by the superclass alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ActivityResultHelper.requestCode) {
            ActivityResultHelper.handleResult(this)
        }
    }

    override fun onFragmentsLoaded(fragments: List<Fragment>) {
        pagerAdapter.update(fragments)
        tabLayoutView.setupWithViewPager(viewPager2, tabTitles)
        // Draws the icons for tab 0 right away to match the pager's starting page.
        tabLayoutView.updateTabIcons(0, tabIcons)
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(entity: EventBusEntity) {
        presenter.handleEvent(entity)
    }

    override fun isFitsSystemWindows(): Boolean = false

    override fun getTitleText(): String = ""

    override fun getStatusBarColor(): Int = R.color.transparent_color

    override fun getLayoutId(): Int = R.layout.activity_main

    companion object {
        private var currentTabIndex = 0
        fun selectTab(index: Int) {
            currentTabIndex = index
        }

        fun startActivity(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }
}
