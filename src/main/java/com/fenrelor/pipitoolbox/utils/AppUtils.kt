/*
 * Reads strings, colours and drawables through the Application context, so callers need no
 * Activity, and also offers clipboard, event logging and media-path helpers. StringResources
 * repeats several of these under a nested object, each member delegating to a top-level function
 * or to the same library call.
 */
package com.fenrelor.pipitoolbox.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.luck.picture.lib.entity.LocalMedia
import toolkit.module.app.ad.AdConfig
import com.fenrelor.pipitoolbox.MainApplication

/**
 * 应用资源的读取入口，使用 Application 的 Context
 */
object AppUtils {
    /**
     * A getter, so every access reads MainApplication.instance again instead of keeping a
     * reference taken when the object was first initialised.
     */
    private val context get() = MainApplication.instance

    /** 资源 id 为 0 时返回空串（BaseActivity 默认的标题 id） */
    fun getString(@StringRes id: Int): String = if (id == 0) "" else context.getString(id)

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    /**
     * The !! turns a missing colour state list into a NullPointerException at this point.
     */
    fun getColorStateList(id: Int): ColorStateList = ContextCompat.getColorStateList(context, id)!!

    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    /** 剪贴板里的文字 */
    fun getClipboardText(): String = ClipboardUtils.getText()?.toString().orEmpty()

    /** 记录一次事件（按服务器的广告设置计数） */
    fun logEvent(event: String) {
        Logger.log("AppUtils", "event: $event")
        // Passes the current top activity, which may be null, to AdConfig together with the event
        // name.
        AdConfig.onEvent(ActivityUtils.getTopActivity(), event)
    }

    /** 选择结果的文件路径：裁剪、压缩后的优先，其次是 Android Q 的沙盒副本、真实路径 */
    fun getRealPath(media: LocalMedia): String = when {
        // The order matters: an item that is both cropped and compressed gives cutPath, and a flag
        // whose path is empty falls through to the next case.
        media.isCut && !media.cutPath.isNullOrEmpty() -> media.cutPath
        media.isCompressed && !media.compressPath.isNullOrEmpty() -> media.compressPath
        !media.androidQToPath.isNullOrEmpty() -> media.androidQToPath
        !media.realPath.isNullOrEmpty() -> media.realPath
        else -> media.path
    }

    object StringResources {
        fun getString(@StringRes id: Int): String = AppUtils.getString(id)

        fun getColor(@ColorRes id: Int): Int = AppUtils.getColor(id)

        fun getDrawable(id: Int): Drawable? = AppUtils.getDrawable(id)

        /**
         * True for null as well as for an empty string; whitespace counts as text.
         */
        fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

        fun onEvent(event: String) = logEvent(event)

        /**
         * Asks NotificationManagerCompat whether notifications are enabled for the app.
         */
        fun areNotificationsEnabled(): Boolean = NotificationManagerCompat.from(MainApplication.instance).areNotificationsEnabled()

        fun getMediaPath(media: LocalMedia): String = getRealPath(media)

        /** 保留一位小数 */
        fun formatFloat(value: Float): Float = Math.round(value * 10) / 10f

        fun copyToClipboard(text: String) {
            ClipboardUtils.copyText(text)
        }
    }
}
