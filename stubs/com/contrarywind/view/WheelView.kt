/*
 * Replacement for wheelview's WheelView (com.contrarywind, not served): a NumberPicker that shows
 * the adapter's items and tells the listener the index the user turns to. Only the called members.
 */
package com.contrarywind.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener

class WheelView(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {
    var adapter: WheelAdapter<*>? = null
        set(value) {
            field = value
            val count = value?.itemsCount ?: 0
            displayedValues = null
            minValue = 0
            maxValue = maxOf(count - 1, 0)
            displayedValues = if (count == 0) null else Array(count) { value!!.getItem(it).toString() }
        }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) =
        setOnValueChangedListener { _, _, index -> listener.onItemSelected(index) }

    fun setCyclic(cyclic: Boolean) {
        wrapSelectorWheel = cyclic
    }

    fun setTextColorCenter(color: Int) {
        textColor = color
    }

    // NumberPicker draws its own divider, side items and spacing; these looks are not kept.
    fun setDividerColor(color: Int) {}

    fun setTextColorOut(color: Int) {}

    fun setItemsVisibleCount(count: Int) {}

    fun setLineSpacingMultiplier(multiplier: Float) {}
}
