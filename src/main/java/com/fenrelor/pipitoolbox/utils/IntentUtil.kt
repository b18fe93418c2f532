/*
 * Builds two intents: one opens the system picker for any openable file and returns the pick to
 * the activity under requestCode; the other offers a chooser of apps to view a local file.
 */
package com.fenrelor.pipitoolbox.utils

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.fenrelor.pipitoolbox.provider.MineFileProvider
import java.io.File

/**
 * 文件选择与查看的 Intent
 */
object IntentUtil {
    /** 系统文件选择器，结果带 requestCode 回到 onActivityResult */
    fun fileManageIntent(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        activity.startActivityForResult(intent, requestCode)
    }

    /** 用其他应用打开文件（经 FileProvider 授权读取） */
    fun fileManageIntent(activity: Activity, path: String) {
        val file = File(path)
        // The path must lie under a location the app's FileProvider is set up to share, or
        // getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, MineFileProvider.authority, file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
