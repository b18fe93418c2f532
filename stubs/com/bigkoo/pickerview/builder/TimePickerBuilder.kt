/* Replacement for Android-PickerView's TimePickerBuilder (see listener/Listeners.kt). */
package com.bigkoo.pickerview.builder

import android.content.Context
import android.view.ViewGroup
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    internal var layoutRes = 0
    internal var customListener: CustomListener? = null
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var labels = arrayOf("", "", "", "", "", "")
    internal var date: Calendar = Calendar.getInstance()
    internal var cyclic = false
    internal var decorView: ViewGroup? = null
    internal var textSize = 16
    internal var visibleCount = 7
    internal var bgColor = 0

    fun setLayoutRes(res: Int, listener: CustomListener) = apply { layoutRes = res; customListener = listener }
    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { labels = arrayOf(year, month, day, hours, mins, seconds) }
    fun setDate(date: Calendar) = apply { this.date = date }
    fun setCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }
    fun setDecorView(view: ViewGroup) = apply { decorView = view }
    /**
     * These three colors are ignored here, unlike Android-PickerView, which applies them to its
     * submit and cancel buttons and title.
     */
    fun setSubmitColor(color: Int) = this
    fun setCancelColor(color: Int) = this
    fun setTitleColor(color: Int) = this
    fun setBgColor(color: Int) = apply { bgColor = color }
    fun setContentTextSize(size: Int) = apply { textSize = size }
    fun setItemVisibleCount(count: Int) = apply { visibleCount = count }
    fun setLineSpacing(spacing: Float) = this

    fun build(): TimePickerView = TimePickerView(context, this, listener)
}
