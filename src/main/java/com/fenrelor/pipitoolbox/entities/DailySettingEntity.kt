package com.fenrelor.pipitoolbox.entities

/**
 * 推送设置返回值
 */
data class DailySettingEntity(
    var pushTime: String,
    var state: Int,
    var userId: String
)
