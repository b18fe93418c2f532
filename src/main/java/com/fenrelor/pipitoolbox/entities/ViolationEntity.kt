/*
 * Pairs a fixed name with a checked flag that defaults to false.
 */
package com.fenrelor.pipitoolbox.entities

data class ViolationEntity(
    val name: String,
    var isChecked: Boolean = false
)
