/*
 * Collects feedback text in a full-width dialog anchored to the bottom of the screen. Submit is
 * enabled only while the trimmed text is non-empty. Submitting hides the keyboard, shows a loading
 * dialog and posts a JSON body holding the text through ApiManager. On success the dialog shows a
 * toast and closes; on failure it shows the error and stays open with the text kept. mContext must
 * be an Activity, because both dismiss and submitFeedback cast it.
 */
package com.fenrelor.pipitoolbox.dialog

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.listener.SimpleTextWatcher
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.ToastUtil
import org.json.JSONObject

/**
 * Description 提交反馈对话框
 */
class FeedbackDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    private lateinit var submitView: TextView
    private lateinit var contentView: EditText

    init {
        setAnima(R.style.DialogBottomAnim)
        setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun dismiss() {
        // Forces the soft input hidden for this window before hiding it through the Activity, so
        // the keyboard does not stay open after the dialog closes.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Throws ClassCastException if the dialog was created with a non-Activity context.
        KeyboardUtils.hideSoftInput(mContext as Activity)
        super.dismiss()
    }

    override fun initViews() {
        submitView = findViewById(R.id.confirm_tv)
        contentView = findViewById<EditText>(R.id.feedback_content_tv)
        findViewById<TextView>(R.id.cancel_tv).setOnClickListener(this)
        submitView.setOnClickListener(this)
        contentView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Whitespace-only input leaves submit disabled, because the text is trimmed before
                // the emptiness check.
                submitView.isEnabled = s != null && !TextUtils.isEmpty(s.toString().trim())
            }
        })
    }

    override fun onClick(v: View?) {
        // A null view matches neither id and is ignored.
        if (v?.id == R.id.cancel_tv) {
            dismiss()
        } else if (v?.id == R.id.confirm_tv) {
            KeyboardUtils.hideSoftInput(contentView)
            submitFeedback()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_feedback

    /**
     * 提交反馈
     */
    fun submitFeedback() {
        // Both callbacks below dismiss this loading dialog, so it closes whether the request
        // succeeds or fails.
        LoadingDialog.show(mContext as Activity)
        // 构造请求体
        val jsonObject = JSONObject().put("text", contentView.text.toString().trim())
        ApiManager
            .postFeedback(jsonObject.toString())
            .enqueue(object : ResponseCallback<Any>() {
                override fun onSuccess(data: Any) {
                    LoadingDialog.dismissShowing()
                    ToastUtil.show(R.string.feedback_success_hint)
                    this@FeedbackDialog.dismiss()
                }

                // The feedback dialog stays open so the user can retry without retyping.
                override fun onFailure(code: Int, error: String) {
                    LoadingDialog.dismissShowing()
                    ToastUtil.show(error)
                }
            })
    }

    companion object {

        /**
         * 视图创建
         */
        fun create(context: Context): FeedbackDialog {
            return FeedbackDialog(context)
        }
    }
}
