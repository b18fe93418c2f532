package com.fenrelor.pipitoolbox.entities

/**
 * 注销申请状态返回值
 */
data class LogoffStatusEntity(
    var applyTime: String,
    var logoutTime: String,
    var userId: String
)
