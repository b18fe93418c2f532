/*
 * Reads and writes boolean, int and string settings in MMKV's default instance, which needs MMKV
 * initialised before first use.
 */
package com.fenrelor.pipitoolbox.utils

import com.tencent.mmkv.MMKV

/**
 * 持久化的键值设置（MMKV），MainApplication 初始化 MMKV 之后可用
 */
object SettingsStore {
    /**
     * Looked up on each access rather than held; an absent key reads as false, 0 or an empty
     * string.
     */
    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    fun getBoolean(key: String): Boolean = mmkv.decodeBool(key, false)

    fun getInt(key: String): Int = mmkv.decodeInt(key, 0)

    fun getString(key: String): String = mmkv.decodeString(key, "") ?: ""

    fun put(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun put(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun put(key: String, value: String) {
        mmkv.encode(key, value)
    }
}
