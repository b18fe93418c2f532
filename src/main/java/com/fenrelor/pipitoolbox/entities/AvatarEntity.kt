package com.fenrelor.pipitoolbox.entities

/**
 * 头像类返回值
 */
data class AvatarEntity(
    var imgUrl: String,
)
