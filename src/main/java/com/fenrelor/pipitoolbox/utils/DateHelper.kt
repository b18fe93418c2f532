package com.fenrelor.pipitoolbox.utils

import java.util.Calendar

/**
 * 日期和星期
 */
object DateHelper {
    private val WEEK_DAYS = arrayOf("日", "一", "二", "三", "四", "五", "六")

    /** 今天星期几，如 "星期三" */
    fun week(): String = "星期" + WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]

    fun getWeek(): String = week()

    /** 日期格式 yyyy年MM月dd日 */
    fun dateFormat(): java.text.DateFormat = java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA)

    fun getDateFormat(): java.text.DateFormat = dateFormat()

    /** 如 "周三" */
    fun getChineseWeek(ms: Long): String {
        val calendar = Calendar.getInstance().apply { timeInMillis = ms }
        return "周" + WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }
}
