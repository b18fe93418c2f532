/*
 * Receives a conversion's progress as a percentage, then its end.
 */
package com.fenrelor.pipitoolbox.convert.callback

interface ConvertCallback {
    fun onProgress(progress: Int)
    fun onFinish()
}
