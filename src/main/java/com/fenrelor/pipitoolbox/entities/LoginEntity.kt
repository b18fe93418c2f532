package com.fenrelor.pipitoolbox.entities

/**
 * 登录返回值
 */
data class LoginEntity(
    val token: String,
    val userInfo: UserInfoEntity
)
