/*
 * Bottom date picker built inside the base container when the views are made. The stored listener
 * is passed to the builder at that moment. onConfirm runs after the base class has dismissed the
 * dialog.
 */
package com.fenrelor.pipitoolbox.dialog.picker

import android.content.Context
import android.graphics.Color
import android.view.View
import com.fenrelor.pipitoolbox.R
import f.d.a.d.g_2
import f.d.a.f.c_2
import java.util.Calendar

/**
 * 时间选择对话框
 */
class TimePickerDialog(context: Context) : BasePickerDialog(context) {
    /**
     * 时间选择器
     */
    private lateinit var mTimePickerView: c_2
    private var onTimeSelectListener: g_2? = null

    /** Set before the dialog shows: the picker is built with it when the views are made. */
    fun setOnTimeSelectListener(listener: g_2): TimePickerDialog {
        this.onTimeSelectListener = listener
        return this
    }

    override fun initViews() {
        super.initViews()
        initTimePicker()
    }

    override fun onConfirm(view: View?) {
        super.onConfirm(view)
        mTimePickerView.K()
    }

    private fun initTimePicker() {
        // Captured once at build time and used both as the initial value and as the upper bound of
        // the range.
        val nowTimeCalendar = Calendar.getInstance()
        val startCalendar = Calendar.getInstance()
        // set(year, month, date): 23 January 1970; endCalendar 28 December 2019.
        startCalendar[1970, 0] = 23
        val endCalendar = Calendar.getInstance()
        endCalendar[2019, 11] = 28
        mTimePickerView = f.d.a.b.b_2(mContext, onTimeSelectListener)
                .j(R.layout.dialog_time_picker) { }
                .o(booleanArrayOf(true, true, true, false, false, false))
                .i("年", "月", "日", "", "", "")
                .e(nowTimeCalendar).m(startCalendar, nowTimeCalendar)
                .f(mPickerContainerFLayout).g(Color.parseColor("#EAEAEA"))
                .l(Color.parseColor("#D1D1D1"))
                .n(Color.parseColor("#696969"))
                .d(16)
                .h(7)
                .k(2.9f).a()
        mTimePickerView.v(false)
        mTimePickerView.x()
    }

    /**
     * Empty companion object; it declares no members.
     */
    companion object
}
