/*
 * Turns the current time or a millisecond timestamp into a Chinese weekday label, and supplies a
 * Chinese-locale date format built fresh on each call.
 */
package com.fenrelor.pipitoolbox.utils

import java.util.Calendar

/**
 * 日期和星期
 */
object DateHelper {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1: Sunday is 1 so index 0, Wednesday is 4 so index 3.
     */
    private val WEEK_DAYS = arrayOf("日", "一", "二", "三", "四", "五", "六")

    /** 今天星期几，如 "星期三" */
    fun getWeek(): String = "星期" + WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]

    /** 日期格式 yyyy年MM月dd日 */
    fun getDateFormat(): java.text.DateFormat = java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA)

    /** 如 "周三" */
    fun getChineseWeek(ms: Long): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = ms }
        return "周" + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
