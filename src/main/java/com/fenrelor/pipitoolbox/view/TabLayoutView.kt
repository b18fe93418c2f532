package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.shared.core.util.AppUtils
import com.google.android.material.tabs.TabLayout
import com.fenrelor.pipitoolbox.R
import f.e.a.a.w
import f.i.b.d.c0.c

class TabLayoutView(private val context: Context, attributeSet: AttributeSet) : TabLayout(context, attributeSet), TabLayout.d {

    lateinit var tabViews: MutableList<TextView>

    init {
        g(this)
    }

    /**
     * Each label view is appended to tabViews in the order tabs are bound, so tabViews[i] is the
     * label for tab i and shows tabs[i].
     */
    private fun bindTabView(tabLayoutView: TabLayoutView, tabs: ArrayList<String>, tab: TabLayout.g, i: Int) {
        val inflate = LayoutInflater.from(tabLayoutView.context).inflate(R.layout.layout_tab, null)
        val textView = inflate.findViewById<TextView>(R.id.tab_name_tv)
        tabLayoutView.tabViews.add(textView)
        textView.text = tabs[i]
        tab.o(inflate)
    }

    override fun a(tab: TabLayout.g?) {
    }

    override fun b(tab: TabLayout.g?) {
    }

    override fun c(tab: TabLayout.g?) {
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
        c(this, viewPager, true) { tab, i -> bindTabView(this, tabs, tab, i) }.a()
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
                setPadding(w.a(10f), w.a(5f), w.a(10f), w.a(5f))
                if (i2 == i) setTextColor(AppUtils.getColor(R.color.blue_00_color)) else setTextColor(AppUtils.getColor(R.color.black_22_75_color))
            }
            if (i3 > size) return
            i2 = i3
        }
    }
}
