/* Replacement for wheelview's adapter type (see view/WheelView.kt). */
package com.contrarywind.adapter

interface WheelAdapter<T> {
    val itemsCount: Int

    fun getItem(index: Int): T
}
