/*
 * Thin wrappers over FileUtil that create a file, or the directory that holds a given file path.
 */
package com.fenrelor.pipitoolbox.utils.file

import java.io.File

/**
 * 创建文件（连同所在目录）
 */
object FileHelper {
    fun createFile(path: String): Boolean = FileUtil.createFile(path)

    fun createFile(file: File): Boolean = FileUtil.createFile(file)

    /** 创建文件所在的目录 */
    fun ensureDirectory(filePath: String) {
        // A path with no parent, such as a bare file name, creates nothing.
        File(filePath).parentFile?.let { FileUtil.createDir(it) }
    }
}
