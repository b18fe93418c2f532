package com.fenrelor.pipitoolbox.entities

/**
 * 我的列表
 */
data class MyEntity(val icon: Int, val name: String)
