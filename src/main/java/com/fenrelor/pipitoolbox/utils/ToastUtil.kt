/*
 * Shows short toasts on the application context and skips null or empty text; the resource
 * overload resolves the string through AppUtils first.
 */
package com.fenrelor.pipitoolbox.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.fenrelor.pipitoolbox.MainApplication

/**
 * 短提示，空文本不提示
 */
object ToastUtil {
    fun show(text: CharSequence?) {
        if (!text.isNullOrEmpty()) {
            Toast.makeText(MainApplication.instance, text, Toast.LENGTH_SHORT).show()
        }
    }

    fun show(@StringRes id: Int) = show(AppUtils.getString(id))
}
