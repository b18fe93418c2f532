/*
 * Holds a category's id, name and integer state, all mutable.
 */
package com.fenrelor.pipitoolbox.entities

data class WallpaperCategoryEntity(
    var classId: String,
    var className: String,
    var state: Int
)
