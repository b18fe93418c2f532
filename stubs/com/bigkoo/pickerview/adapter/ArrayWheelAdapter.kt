/* Replacement for Android-PickerView's list adapter for a WheelView (see listener/Listeners.kt). */
package com.bigkoo.pickerview.adapter

import com.contrarywind.adapter.WheelAdapter

class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override val itemsCount: Int
        get() = items.size

    override fun getItem(index: Int): T = items[index]
}
