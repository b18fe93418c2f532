/*
 * A clock entry whose type depends on the constructor used: a name alone gives type 1 with color
 * 0, and a name plus a color gives type 2.
 */
package com.fenrelor.pipitoolbox.entities

data class FullScreenClockEntity(
    var type: Int,
    var name: Int,
    var color: Int
){
    constructor(name: Int): this(1, name, 0)
    constructor(name: Int, color: Int): this(2, name, color)
}
