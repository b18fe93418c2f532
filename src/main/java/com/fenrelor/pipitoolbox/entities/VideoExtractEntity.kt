/*
 * Holds a single mutable URL string.
 */
package com.fenrelor.pipitoolbox.entities

data class VideoExtractEntity(
    var url: String
)
