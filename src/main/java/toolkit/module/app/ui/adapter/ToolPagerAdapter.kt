/*
 * Feeds a ViewPager2 from its own list of fragments, one page per fragment. update swaps the whole
 * list and redraws every page at once.
 */
package toolkit.module.app.ui.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of a ViewPager2, one fragment each.
 */
class ToolPagerAdapter(activity: FragmentActivity, fragments: List<Fragment>) : FragmentStateAdapter(activity) {
    /**
     * A copy, so later changes to the caller's list reach the pager only through update.
     */
    private val fragmentList = ArrayList(fragments)

    @SuppressLint("NotifyDataSetChanged")
    fun update(fragments: List<Fragment>) {
        fragmentList.clear()
        fragmentList.addAll(fragments)
        notifyDataSetChanged()
    }

    /**
     * Hands back the instance held at that position, not a new one.
     */
    override fun createFragment(position: Int): Fragment = fragmentList[position]

    override fun getItemCount(): Int = fragmentList.size
}
