/*
 * Sends debug and error messages to Android's log under the given tag.
 */
package com.fenrelor.pipitoolbox.utils

import android.util.Log

/**
 * 日志工具，不依赖任何 SDK 的初始化（MainApplication 最先调用它）
 */
object Logger {
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
