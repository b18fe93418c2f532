/*
 * Bundles a list of category entities and a list of tool entities into one read-only value.
 */
package com.fenrelor.pipitoolbox.entities

data class RecommendEntity(
    val sorts: List<ToolCategoryEntity>,
    val tools: List<ToolListEntity>
)
