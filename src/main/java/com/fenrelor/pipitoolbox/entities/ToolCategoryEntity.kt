package com.fenrelor.pipitoolbox.entities

/**
 * 工具分类
 */
data class ToolCategoryEntity(
    val id: Int,
    val name: String
)
