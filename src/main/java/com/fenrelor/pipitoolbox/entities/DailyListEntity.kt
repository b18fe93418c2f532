package com.fenrelor.pipitoolbox.entities

/**
 * 每日新闻返回值
 */
data class DailyListEntity(
    var date: String,
    var news: List<String>
)
