package com.fenrelor.pipitoolbox.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.fenrelor.pipitoolbox.MainApplication

/**
 * 应用资源的读取入口，使用 Application 的 Context
 */
object AppUtils {
    private val context get() = MainApplication.instance

    /** 资源 id 为 0 时返回空串（BaseActivity 默认的标题 id） */
    fun getString(@StringRes id: Int): String = if (id == 0) "" else context.getString(id)

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    fun getColorStateList(id: Int): ColorStateList = ContextCompat.getColorStateList(context, id)!!

    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    object StringResources {
        fun getDrawable(id: Int): Drawable? = AppUtils.getDrawable(id)
    }
}
