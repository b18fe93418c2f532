/*
 * Stand-in for Tencent MMKV (com.tencent.mmkv). The real library is served, but its native library
 * cannot load on the JVM that runs the app here, so this small replacement keeps the called members
 * only: a key-value store persisted as a properties file under <filesDir>/mmkv.
 */
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {

    /** Loads a native library by name; the stand-in has none to load. */
    fun interface LibLoader {
        fun loadLibrary(libName: String)
    }

    private val values = Properties().apply {
        if (file.exists()) file.inputStream().use { load(it) }
    }

    fun encode(key: String, value: Boolean): Boolean = save(key, value.toString())

    fun encode(key: String, value: Int): Boolean = save(key, value.toString())

    fun encode(key: String, value: String?): Boolean = save(key, value)

    fun decodeBool(key: String, defaultValue: Boolean): Boolean =
        values.getProperty(key)?.toBooleanStrictOrNull() ?: defaultValue

    fun decodeInt(key: String, defaultValue: Int): Int = values.getProperty(key)?.toIntOrNull() ?: defaultValue

    fun decodeString(key: String, defaultValue: String?): String? = values.getProperty(key) ?: defaultValue

    @Synchronized
    private fun save(key: String, value: String?): Boolean {
        if (value == null) values.remove(key) else values.setProperty(key, value)
        file.parentFile?.mkdirs()
        // Stored as a properties text file, not in MMKV's binary format.
        file.outputStream().use { values.store(it, null) }
        return true
    }

    companion object {
        private var rootDir: String? = null
        private var defaultInstance: MMKV? = null

        /** Sets the root folder (<filesDir>/mmkv) and returns it. */
        @JvmStatic
        fun initialize(context: Context, loader: LibLoader?): String {
            // The loader is ignored, unlike MMKV, which loads its native library through it.
            val dir = File(context.filesDir, "mmkv").absolutePath
            synchronized(this) {
                rootDir = dir
                defaultInstance = null
            }
            return dir
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = synchronized(this) {
            defaultInstance ?: MMKV(File(rootDir ?: error("MMKV.initialize() not called"), "mmkv.default"))
                .also { defaultInstance = it }
        }
    }
}
