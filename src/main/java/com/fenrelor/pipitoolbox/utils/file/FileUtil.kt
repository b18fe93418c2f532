/*
 * Wraps java.io.File for existence checks and for creating folders and files, and works on path
 * strings to get the parent, the name, the base name and the extension. It formats byte counts for
 * display. It turns content and file URIs into file-system paths. Document URIs are split by
 * provider authority, and any query goes through getDataColumn, which reads the _data column.
 * Failures give an empty string or false and do not throw, except for the string splitters noted
 * below.
 */
package com.fenrelor.pipitoolbox.utils.file

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.text.DecimalFormat

object FileUtil {

    private const val TAG = "FileUtil"

    fun isFileExists(path: String): Boolean {
        return isFileExists(File(path))
    }

    fun isFileExists(file: File): Boolean {
        return file.exists()
    }

    fun createDir(path: String): Boolean {
        return createDir(File(path))
    }

    /**
     * 创建目录
     * @param file File
     * @return Boolean
     */
    fun createDir(file: File): Boolean {
        // Any path that already exists counts as success, whether it is a folder or a file. mkdirs
        // also creates missing parent folders.
        if (!isFileExists(file)) {
            val res = file.mkdirs()
            if (!res) {
                Log.e(TAG, "目录创建失败 " + file.absolutePath)
            }
            return res
        }
        return true
    }

    fun createFile(path: String): Boolean {
        return createFile(File(path))
    }

    /**
     * 创建一个文件
     * @param file File
     * @return Boolean
     */
    fun createFile(file: File): Boolean {
        val parentFile = file.parentFile
        // Parent folders are made before the file. If that fails, false is returned and no file is
        // created.
        if (createDir(parentFile)) {
            if (!isFileExists(file)) {
                val res = file.createNewFile()
                if (!res) {
                    Log.e(TAG, "文件创建失败 " + file.absolutePath)
                }
                return res
            }
            return true
        }
        return false
    }

    fun isSdcardEnable(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * 获取文件上级目录
     * @param path String
     * @return String
     */
    fun getUpperDir(path: String): String {
        // For example, "/a/b/c.txt" gives "/a/b". A path with no slash throws.
        return path.substring(0, path.lastIndexOf("/"))
    }

    /**
     * 获取文件名
     * @return String
     */
    fun getName(fileName: String): String {
        // For example, "clip.tar.gz" gives "clip.tar", because only the last extension is cut off.
        // A name with no dot throws.
        return fileName.substring(0, fileName.lastIndexOf("."))
    }

    fun getFileName(filePath: String): String {
        val index = filePath.lastIndexOf("/")
        // A path with no slash logs an error and gives "". For example, "/a/b.txt" gives "b.txt".
        if (index == -1) {
            Log.e(TAG, "没有找到后一个点 " + filePath)
            return ""
        }
        return filePath.substring(index + 1, filePath.length)
    }

    /**
     * 获取文件类型
     * @param fileName String
     * @return String
     */
    fun getFileType(fileName: String): String {
        // For example, "a.mp4" gives "mp4". With no dot, lastIndexOf gives -1, so the whole name
        // comes back.
        return fileName.substring(fileName.lastIndexOf(".") + 1)
    }

    /**
     * 获取文件大小
     * @param filePath String
     * @return Long b
     */
    fun getFileSize(filePath: String): Long {
        return File(filePath).length()
    }

    /**
     * 格式化文件大小
     * @param size Long
     * @return String
     */
    fun getFileSize(size: Long): String {
        // Zero or negative sizes give the fixed text "0MB", with no space.
        if (size <= 0) return "0MB"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // This is log base 1024 of the size, and its whole part picks the unit. For example,
        // 1572864 gives about 2.07, so the size is divided by 1024² and "#.0" gives "1.5 MB". For
        // B and KB the pattern "#" drops the fraction, so 1536 gives 1.5 and prints as "2 KB".
        val digitGroups = Math.log10(size.toDouble()) / Math.log10(1024.0)
        return DecimalFormat(if (digitGroups.toInt() == 0 || digitGroups.toInt() == 1) "#" else "#.0").format(size / StrictMath.pow(1024.0, digitGroups.toInt().toDouble())) + " " + units[digitGroups.toInt()]
    }

    fun getFilePathByUri(context: Context, uri:Uri): String{

        return when{
            // Document URIs are matched by their provider's authority. A provider that is not one
            // of the three known ones gives "".
            DocumentsContract.isDocumentUri(context, uri) -> {
                when {
                    isExternalStorageDocument(uri) -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split = docId.split(":")
                        // Only the primary volume maps to a path. For example,
                        // "primary:DCIM/a.jpg" gives the external storage folder plus
                        // "/DCIM/a.jpg", and any other volume gives "".
                        if (split[0].equals("primary", ignoreCase = true)){
                            "${Environment.getExternalStorageDirectory()}/${split[1]}"
                        }else {
                            ""
                        }
                    }
                    isDownloadsDocument(uri) -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        // A "raw:" id holds the file's path; another id that is not a number
                        // gives "".
                        if (docId.startsWith("raw:")) return docId.removePrefix("raw:")
                        // A numeric id is appended to the public downloads URI, and that row's
                        // _data column is read.
                        docId.toLongOrNull()?.let {
                            val contentUri =
                                ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"),
                                    it
                                )
                            getDataColumn(context, contentUri, null, null)
                        } ?: ""
                    }
                    isMediaDocument(uri) -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split = docId.split(":")
                        // An id such as "image:42" picks the matching MediaStore table. An unknown
                        // type gives a null URI and so "".
                        @Suppress("NAME_SHADOWING") val uri = when (split[0]){
                            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            else -> null
                        }

                        val selection = MediaStore.Images.Media._ID + "=?"
                        // The part after the colon is bound as the row's _ID in the query.
                        val selectionArgs = arrayOf(split[1])
                        uri?.let { getDataColumn(context, it, selection, selectionArgs) } ?: ""
                    }else -> ""
                }
            }
            // Generic content URIs are read through their _data column; file URIs give their path.
            uri.scheme.equals("content") -> {
                getDataColumn(context, uri, null, null)
            }
            uri.scheme.equals("file") -> {
                uri.path.orEmpty()
            }
            else -> ""
        }
    }

    private fun getDataColumn(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)
        try {
            cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            // Only the first row is used. A null or empty cursor, or a null value, gives "".
            if (cursor != null && cursor.moveToFirst()) {
                // This throws if the provider does not offer the _data column.
                val index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(index) ?: ""
            }
        } finally {
            // The finally block closes the cursor on every exit: after the early return, after the
            // empty case, and when an exception is thrown.
            if (cursor != null) cursor.close()
        }
        return ""
    }

    private fun isExternalStorageDocument(uri: Uri): Boolean {
        // Authority check that picks the external storage branch; the other two helpers below pick
        // the downloads and media branches.
        return "com.android.externalstorage.documents" == uri.authority
    }
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
