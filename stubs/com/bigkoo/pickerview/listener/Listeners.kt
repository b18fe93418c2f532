/*
 * Replacement for Android-PickerView's time picker (com.bigkoo.pickerview), which is not served.
 * A small working picker with the called members only: one NumberPicker wheel per shown field
 * (year, month, day, hours, minutes, seconds), laid into the given decor view, under the custom
 * layout when one is given; returnData() tells the chosen time to the listener.
 */
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}

fun interface CustomListener {
    fun customLayout(v: View)
}
