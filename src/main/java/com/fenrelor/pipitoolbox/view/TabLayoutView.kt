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
     * Each label view is appended to tabViews in the order tabs are bound, so tabViews[i] is the
     * label for tab i and shows tabs[i]. The mediator binds every tab again from 0 when the
     * pager's data changes, so tab 0 starts the list anew.
     */
    private fun bindTabView(tabLayoutView: TabLayoutView, tabs: ArrayList<String>, tab: TabLayout.Tab, i: Int) {
        val inflate = LayoutInflater.from(tabLayoutView.context).inflate(R.layout.layout_tab, null)
        val textView = inflate.findViewById<TextView>(R.id.tab_name_tv)
        if (i == 0) tabLayoutView.tabViews.clear()
        tabLayoutView.tabViews.add(textView)
        textView.text = tabs[i]
        tab.customView = inflate
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * The tab at position i gets bold 24, every other tab plain 18. An i outside the tab range
     * leaves all tabs plain.
     */
    fun highlightTab(i: Int) {
        var i2 = 0
        // size is the last valid index; a negative value means no tabs are bound, so nothing is
        // styled.
        val size = tabViews.size - 1
        if (size < 0) return
        while (true) {
            val i3 = i2 + 1
            val get = tabViews[i2]
            get.typeface = if (i2 == i) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            get.textSize = if (i2 == i) 24f else 18f
            if (i3 > size) return
            i2 = i3
        }
    }

    /**
     * tabIcon is read by tab position, so it needs at least one entry per tab. The tab at position
     * i is marked selected and the rest are cleared.
     */
    fun updateTabIcons(i: Int, tabIcon: ArrayList<Int>) {
        var i2 = 0
        val size = tabViews.size - 1
        if (size < 0) return
        while (true) {
            val i3 = i2 + 1
            tabViews[i2].apply {
                setTextColor(AppUtils.getColorStateList(R.color.main_tab_color))
                setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(tabIcon[i2]), null, null, null)
                isSelected = i == i2
            }
            if (i3 > size) return
            i2 = i3
        }
    }

    fun setupWithViewPager(viewPager: ViewPager2, tabs: ArrayList<String>) {
        // Reset before binding so a repeated call does not keep label views from an earlier pager.
        tabViews = arrayListOf()
        TabLayoutMediator(this, viewPager, true) { tab, i -> bindTabView(this, tabs, tab, i) }.attach()
    }

    /**
     * Same loop as highlightTab, but only padding and text colour change. Tab i gets the highlight
     * colour.
     */
    fun styleTabs(i: Int) {
        var i2 = 0
        val size = tabViews.size - 1
        if (size < 0) return
        while (true) {
            val i3 = i2 + 1
            tabViews[i2].apply {
                setPadding(SizeUtils.dp2px(10f), SizeUtils.dp2px(5f), SizeUtils.dp2px(10f), SizeUtils.dp2px(5f))
                if (i2 == i) setTextColor(AppUtils.getColor(R.color.blue_00_color)) else setTextColor(AppUtils.getColor(R.color.black_22_75_color))
            }
            if (i3 > size) return
            i2 = i3
        }
    }
}
