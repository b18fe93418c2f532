/*
 * Holds one wallpaper record as a mutable data class extending BaseEntity, with an isChecked flag
 * alongside the stored fields.
 */
package com.fenrelor.pipitoolbox.entities

data class WallpaperEntity(
    var classList: List<String>,
    var collect: Int,
    var createTime: String,
    var md5: String,
    var reviewExplain: String,
    var state: Int,
    var type: Int,
    var updateTime: String,
    var userId: String,
    var wpId: String,
    var wpName: String,
    var wpUrl: String,
    var isChecked: Boolean
) : BaseEntity()
