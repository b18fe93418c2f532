/*
 * Pairs a name with an author, both as mutable non-null strings.
 */
package com.fenrelor.pipitoolbox.entities

data class RecognizeMusicEntity(
    var name: String,
    var author: String
)
