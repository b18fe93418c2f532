/* Replacement for wheelview's listener (see view/WheelView.kt). */
package com.contrarywind.listener

interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
