package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.google.android.material.tabs.TabLayout
import com.fenrelor.pipitoolbox.R
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.tabs.TabLayoutMediator

class TabLayoutView(private val context: Context, attributeSet: AttributeSet) : TabLayout(context, attributeSet), TabLayout.OnTabSelectedListener {

    lateinit var tabViews: MutableList<TextView>

    init {
        addOnTabSelectedListener(this)
    }

    /**
     * Each label view is appended to tabViews in the order tabs are bound, so tabViews[position] is
     * the label for that tab and shows tabs[position]. The mediator binds every tab again from 0
     * when the pager's data changes, so tab 0 starts the list anew.
     */
    private fun bindTabView(tabLayoutView: TabLayoutView, tabs: ArrayList<String>, tab: TabLayout.Tab, position: Int) {
        val tabView = LayoutInflater.from(tabLayoutView.context).inflate(R.layout.layout_tab, null)
        val textView = tabView.findViewById<TextView>(R.id.tab_name_tv)
        if (position == 0) tabLayoutView.tabViews.clear()
        tabLayoutView.tabViews.add(textView)
        textView.text = tabs[position]
        tab.customView = tabView
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * The tab at position gets bold 24, every other tab plain 18. A position outside the tab range
     * leaves all tabs plain.
     */
    fun highlightTab(position: Int) {
        var index = 0
        // A negative last index means no tabs are bound, so nothing is styled.
        val lastIndex = tabViews.size - 1
        if (lastIndex < 0) return
        while (true) {
            val nextIndex = index + 1
            val tabView = tabViews[index]
            tabView.typeface = if (index == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tabView.textSize = if (index == position) 24f else 18f
            if (nextIndex > lastIndex) return
            index = nextIndex
        }
    }

    /**
     * tabIcon is read by tab position, so it needs at least one entry per tab. The tab at position
     * is marked selected and the rest are cleared.
     */
    fun updateTabIcons(position: Int, tabIcon: ArrayList<Int>) {
        var index = 0
        val lastIndex = tabViews.size - 1
        if (lastIndex < 0) return
        while (true) {
            val nextIndex = index + 1
            tabViews[index].apply {
                setTextColor(AppUtils.getColorStateList(R.color.main_tab_color))
                setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(tabIcon[index]), null, null, null)
                isSelected = position == index
            }
            if (nextIndex > lastIndex) return
            index = nextIndex
        }
    }

    fun setupWithViewPager(viewPager: ViewPager2, tabs: ArrayList<String>) {
        // Reset before binding so a repeated call does not keep label views from an earlier pager.
        tabViews = arrayListOf()
        TabLayoutMediator(this, viewPager, true) { tab, position -> bindTabView(this, tabs, tab, position) }.attach()
    }

    /**
     * Same loop as highlightTab, but only padding and text colour change. The tab at position gets
     * the highlight colour.
     */
    fun styleTabs(position: Int) {
        var index = 0
        val lastIndex = tabViews.size - 1
        if (lastIndex < 0) return
        while (true) {
            val nextIndex = index + 1
            tabViews[index].apply {
                setPadding(SizeUtils.dp2px(10f), SizeUtils.dp2px(5f), SizeUtils.dp2px(10f), SizeUtils.dp2px(5f))
                if (index == position) setTextColor(AppUtils.getColor(R.color.blue_00_color)) else setTextColor(AppUtils.getColor(R.color.black_22_75_color))
            }
            if (nextIndex > lastIndex) return
            index = nextIndex
        }
    }
}
