/* Replacement for Android-PickerView's TimePickerView (see listener/Listeners.kt). */
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView internal constructor(context: Context, private val builder: TimePickerBuilder, private val listener: OnTimeSelectListener) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    /**
     * The day wheel always spans 1 to 31 whatever the month, unlike Android-PickerView, which
     * limits it to the chosen month's days.
     */
    private val ranges = arrayOf(1900..2100, 1..12, 1..31, 0..23, 0..59, 0..59)
    private val wheels = arrayOfNulls<NumberPicker>(6)
    private val root: ViewGroup

    /**
     * The wheels are added to the decor view at once on construction, unlike Android-PickerView,
     * which attaches its view only when show() is called.
     */
    init {
        val container = builder.decorView
        val custom = if (builder.layoutRes != 0) LayoutInflater.from(context).inflate(builder.layoutRes, container, false) as? ViewGroup else null
        root = custom ?: LinearLayout(context)
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        if (builder.bgColor != 0) row.setBackgroundColor(builder.bgColor)
        for (i in 0 until 6) {
            if (!builder.type[i]) continue
            val value = builder.date.get(fields[i]) + if (i == 1) 1 else 0
            wheels[i] = NumberPicker(context).apply {
                minValue = ranges[i].first
                maxValue = ranges[i].last
                this.value = value
                wrapSelectorWheel = builder.cyclic
            }
            row.addView(wheels[i])
            row.addView(TextView(context).apply { text = builder.labels[i]; textSize = builder.textSize.toFloat() })
        }
        root.addView(row)
        builder.customListener?.customLayout(root)
        container?.addView(root)
    }

    /** The wheels are embedded in the screen: there is no dialog to cancel. */
    fun setCancelable(cancelable: Boolean) {}

    fun setOutsideCancelable(cancelable: Boolean) {}

    /** Tells the listener the time on the wheels. */
    fun returnData() {
        val date = (builder.date.clone() as Calendar).apply {
            for (i in 0 until 6) wheels[i]?.let { set(fields[i], it.value - if (i == 1) 1 else 0) }
        }
        listener.onTimeSelect(date.time, root)
    }
}
