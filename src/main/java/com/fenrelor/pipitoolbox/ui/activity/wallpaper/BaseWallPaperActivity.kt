/*
 * Hosts a tabbed wallpaper list made of a ViewPager2, a tab row, a function nav bar and a bottom
 * button bar, backed by a WallpaperListPresenter built with the subclass's getWallpaperType.
 * initViews binds the views and creates the presenter. It then prepares an empty pager adapter and
 * only after that asks the presenter to load, so the lateinit adapter exists when onTabsLoaded
 * hands over pages and titles. Page changes keep currentPosition and the tab styling in step, and
 * onKeyDown relies on that position. EventBusEntity events are forwarded to the presenter from
 * initViews until onDestroy.
 */
package com.fenrelor.pipitoolbox.ui.activity.wallpaper

import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.view.BottomBtnView
import com.fenrelor.pipitoolbox.view.TabLayoutView
import com.fenrelor.pipitoolbox.view.WallpaperFunNavView

import app.shared.core.nav.NavClickListener
import app.shared.core.ui.contract.WallpaperListView
import app.shared.core.ui.presenter.WallpaperListPresenter

import org.greenrobot.eventbus.EventBus
import toolkit.module.app.ui.adapter.ToolPagerAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 壁纸基础界面
 */
abstract class BaseWallPaperActivity : BaseToolActivity(), WallpaperListView, NavClickListener {

    lateinit var viewPager: ViewPager2
    lateinit var tabLayout: TabLayoutView
    lateinit var funNavView: WallpaperFunNavView
    lateinit var bottomView: BottomBtnView

    lateinit var pagerAdapter: ToolPagerAdapter

    /**
     * Page last reported by the pager callback; it starts at 0, matching the page styled first in
     * onTabsLoaded.
     */
    private var currentPosition = 0

    lateinit var presenter: WallpaperListPresenter

    override fun getLayoutId(): Int {
        return R.layout.activity_wall_paper_list
    }

    /**
     * Subclasses return the value passed as the presenter's third constructor argument.
     */
    protected abstract fun getWallpaperType(): Int

    override fun initViews() {
        this.viewPager = findViewById(R.id.view_pager)
        this.tabLayout = findViewById(R.id.tab_layout)
        this.funNavView = findViewById(R.id.wallpaper_fun_nav_view)
        this.bottomView = findViewById(R.id.wallpaper_bottom_view)

        presenter = WallpaperListPresenter(
            this,
            this,
            getWallpaperType()
        )
        funNavView.setOnNavClickListener(this)
        initViewPager()
        presenter.loadData()
        EventBus.getDefault().register(this)
    }

    private fun initViewPager() {
        // Starts with no pages; update in onTabsLoaded fills it once the tabs arrive.
        pagerAdapter = ToolPagerAdapter(this, arrayListOf())
        viewPager.setAdapter(pagerAdapter)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position
                tabLayout.styleTabs(position)
            }
        })
    }

    override fun onTabsLoaded(fragments: List<Fragment>, tabs: ArrayList<String>) {
        // Tabs are attached first, then the first one is styled, and then the pages are swapped
        // into the adapter.
        tabLayout.setupWithViewPager(viewPager, tabs)
        tabLayout.styleTabs(0)
        pagerAdapter.update(fragments)
    }

    override fun setBottomBtnEnable(enabled: Boolean) {
        bottomView.setEnable(enabled)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the bottom bar is shown, any key press is consumed: select mode is switched off
        // for the page now shown and the bar is hidden, instead of the default key handling.
        if (bottomView.visibility == View.VISIBLE) {
            presenter.setSelectMode(currentPosition, false)
            bottomView.visibility = View.GONE
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Delivered on the main thread whichever thread posted it, for example the EventBusEntity(4)
     * that CheckWallpaperActivity posts after a successful check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(entity: EventBusEntity) {
        presenter.handleEvent(entity)
    }
}
