package com.fenrelor.pipitoolbox.utils

import java.util.Calendar

/**
 * 日期和星期
 */
object DateHelper {
    private val WEEK_DAYS = arrayOf("日", "一", "二", "三", "四", "五", "六")

    /** 如 "周三" */
    fun getChineseWeek(ms: Long): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = ms }
        return "周" + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
