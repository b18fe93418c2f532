/*
 * Shows a 110dp square loading dialog with an optional hint and keeps the one created by show in a
 * shared companion field. show reuses that dialog while it is showing and builds a new one
 * otherwise, and both dismiss and dismissShowing clear the field so the next show starts fresh.
 */
package com.fenrelor.pipitoolbox.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.blankj.utilcode.util.SizeUtils

class LoadingDialog(context: Context) : BaseDialog(context) {

    /**
     * Held until initViews runs, because the TextView only exists after the layout is set; an
     * empty value leaves the layout's own text.
     */
    private var hintText: String = ""
    private lateinit var hintTextView: TextView

    override fun getLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun initViews() {
        hintTextView = findViewById(R.id.dialog_loading_hint_tv)
        if (!TextUtils.isEmpty(hintText)) {
            updateHintText(hintText)
        }
    }

    init {
        val wh = SizeUtils.dp2px(110f)
        setDialogHeight(wh)
        setDialogWidth(wh)
        setTouchOut(true)
    }

    fun setHintText(text: String): LoadingDialog {
        hintText = text
        return this
    }

    /**
     * Only valid after initViews; before that the lateinit hintTextView throws.
     */
    fun updateHintText(text: String) {
        hintTextView.text = text
    }

    override fun dismiss() {
        super.dismiss()
        instance = null
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        var instance: LoadingDialog? = null

        fun dismissShowing() {
            if (instance != null && instance?.isShowing == true) {
                instance?.dismiss()
            }
            instance = null
        }

        fun createDialog(context: Context): LoadingDialog {
            return LoadingDialog(context)
        }

        fun show(activity: Activity, hintText: String = "") : LoadingDialog? {
            if (activity.isFinishing) {
                return instance
            }
            // A held dialog that is no longer showing is replaced rather than reused.
            if (instance == null || instance?.isShowing == false) {
                instance = createDialog(activity)
                    .setHintText(hintText)
                    .display() as LoadingDialog
            }
            return instance
        }
    }
}
