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

    fun showRes(@StringRes id: Int) = show(id)

    fun showResource(@StringRes id: Int) = show(id)

    fun showMessage(text: String?) = show(text)

    fun showToast(@StringRes id: Int) = show(id)

    fun showToast(text: String?) = show(text)

    fun showText(text: String?) = show(text)

    fun showText(@StringRes id: Int) = show(id)

    fun showError(text: String?) = show(text)
}
