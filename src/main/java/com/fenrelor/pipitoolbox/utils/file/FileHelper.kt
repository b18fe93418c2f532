package com.fenrelor.pipitoolbox.utils.file

import java.io.File

/**
 * 创建文件（连同所在目录）
 */
object FileHelper {
    fun createFile(path: String): Boolean = FileUtil.createFile(path)

    fun createFile(file: File): Boolean = FileUtil.createFile(file)
}
