/*
 * Tells whether a list has at least one element; null counts as empty.
 */
package com.utils.android.common

object ListUtils {
    fun isNotEmpty(list: List<*>?): Boolean = !list.isNullOrEmpty()
}
