package com.fenrelor.pipitoolbox.entities

/**
 * 城市选择返回值
 */
data class CityEntity(
    var child: List<CityEntity>,
    var id: Int,
    var title: String,
    var type: Int
)
