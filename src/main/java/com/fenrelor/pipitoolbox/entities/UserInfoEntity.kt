package com.fenrelor.pipitoolbox.entities

/**
 * 用户信息，reviewer 为可以审核壁纸的用户
 */
data class UserInfoEntity(
    val userId: String,
    val name: String,
    val icon: String,
    val account: String,
    val reviewer: Boolean = false
)
