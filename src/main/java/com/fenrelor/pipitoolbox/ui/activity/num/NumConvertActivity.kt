/*
 * Builds a two-page conversion screen. initViews looks up a ViewPager2 and a TabLayoutView, fills
 * the pager with two fragments from FragmentFactory (arguments 0 and 1), and binds the tabs to it
 * with two titles read from string resources. A page-change callback re-styles the tabs on each
 * page switch. A companion launcher starts the screen from any Context.
 */
package com.fenrelor.pipitoolbox.ui.activity.num

import android.content.Context
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import app.toolbox.core.ui.fragment.num.FragmentFactory
import com.fenrelor.pipitoolbox.utils.AppUtils.StringResources
import toolkit.module.app.ui.adapter.ToolPagerAdapter
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.view.TabLayoutView

class NumConvertActivity : BaseToolActivity() {

    /**
     * Titles are matched to pages by position: index 0 labels the newInstance(0) fragment and
     * index 1 labels newInstance(1). A new page needs a title here too.
     */
    private val tabTitles = arrayListOf(StringResources.getString(R.string.num_conversion_to_upper_case), StringResources.getString(R.string.num_conversion_to_num))
    private lateinit var pagerAdapter: ToolPagerAdapter
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayoutView
    /**
     * Uses the lateinit tabLayout. It is registered only in initViews, after tabLayout has been
     * assigned.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            tabLayout.styleTabs(position)
        }
    }

    override fun initViews() {
        viewPager = findViewById(R.id.view_pager)
        tabLayout = findViewById(R.id.tab_layout)

        pagerAdapter = ToolPagerAdapter(
            this,
            listOf(
                FragmentFactory.newInstance(0),
                FragmentFactory.newInstance(1)
            )
        )
        viewPager.adapter = pagerAdapter
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        tabLayout.setupWithViewPager(viewPager, tabTitles)
    }

    override fun getTitleText() = StringResources.getString(R.string.num_conversion_title)

    override fun getLayoutId() = R.layout.activity_num_to_lower

    companion object NumConvertLauncher {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, NumConvertActivity::class.java))
        }
    }
}
