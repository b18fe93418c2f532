package com.fenrelor.pipitoolbox.entities

/**
 * 是否存在返回值
 */
data class ImgExistEntity(
    val existMd5: List<String>
)
