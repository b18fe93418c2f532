/*
 * Runs the account deletion screen through three ApiManager calls: a status query, a deletion
 * request and a cancellation. loadStatus runs first from initViews and again after each successful
 * deletion request, and its answer decides the layout. A non-null status entity means a deletion
 * is pending, so logoffInProgress is set and the confirm button becomes a cancel button. Null
 * shows the deletion hint and the feedback link instead. A click on the confirm button reads
 * logoffInProgress to choose between asking for confirmation and cancelling at once. Every call
 * shows LoadingDialog before it is enqueued.
 */
package com.fenrelor.pipitoolbox.ui.activity.login

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.FeedbackDialog
import com.fenrelor.pipitoolbox.dialog.HintDialog
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.entities.LogoffStatusEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.AppUtils.StringResources
import com.fenrelor.pipitoolbox.utils.ToastUtil

class LogoffActivity : BaseActivity(), View.OnClickListener {

    private lateinit var hintIv: ImageView
    private lateinit var statusTv: TextView
    private lateinit var describeTv: TextView
    private lateinit var adviseTv: TextView
    private lateinit var confirmBtn: Button
    /**
     * Set only in loadStatus when the server reports a pending deletion; onClick reads it to
     * decide whether the confirm button requests or cancels deletion.
     */
    private var logoffInProgress = false

    override fun initViews() {
        hintIv = findViewById(R.id.logoff_hint_iv)
        statusTv = findViewById(R.id.logoff_status_tv)
        describeTv = findViewById(R.id.logoff_describe_tv)
        adviseTv = findViewById(R.id.logoff_advise_tv)
        confirmBtn = findViewById(R.id.logoff_confirm_btn)
        confirmBtn.setOnClickListener(this)
        // The screen's content depends wholly on the server status, so it is requested as soon as
        // the views are bound.
        loadStatus()
    }

    override fun getTitleText(): String? = StringResources.getString(R.string.logoff_account)

    override fun onClick(view: View?) {
        when (view?.id) {
            // adviseTv gets this activity as its listener only in the not-pending branch of
            // loadStatus, so this case is reached only in that state.
            R.id.logoff_advise_tv -> {
                FeedbackDialog
                    .create(this)
                    .show()
            }
            R.id.logoff_confirm_btn -> {
                // A new deletion request goes through a confirmation dialog first, while
                // cancelling a pending one is sent at once with no prompt.
                if (!logoffInProgress) {
                    HintDialog
                        .get(this)
                        .setContent(R.string.logoff_account_hint_popup)
                        .setConfirmListener {
                            requestLogoff()
                        }
                        .show()
                } else {
                    cancelLogoff()
                }
            }
        }
    }

    private fun requestLogoff() {
        // On success this callback does not dismiss the loading dialog; loadStatus then shows it
        // and dismisses it when its own request finishes.
        LoadingDialog.show(this)
        ApiManager
            .logoff()
            .enqueue(object : ResponseCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    ToastUtil.show(R.string.logoff_account_success)
                    // The pending state is redrawn from the server's fresh answer rather than set
                    // locally.
                    loadStatus()
                }

                override fun onFailure(code: Int, message: String?) {
                    LoadingDialog.dismissShowing()
                    ToastUtil.show(message)
                }
            })
    }

    private fun cancelLogoff() {
        LoadingDialog.show(this)
        ApiManager
            .cancelLogoff()
            .enqueue(object : ResponseCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    LoadingDialog.dismissShowing()
                    ToastUtil.show(R.string.logoff_account_cancel_success)
                    // The cancelled state is drawn locally without reloading the status. Disabling
                    // the button keeps the still-true logoffInProgress from sending another
                    // cancel.
                    hintIv.setImageResource(R.mipmap.ic_logoff_welcom)
                    statusTv.setText(R.string.logoff_account_status_cancel_success)
                    confirmBtn.isEnabled = false
                    describeTv.visibility = View.GONE
                }

                override fun onFailure(code: Int, message: String?) {
                    LoadingDialog.dismissShowing()
                    ToastUtil.show(message)
                }
            })
    }

    private fun loadStatus() {
        LoadingDialog.show(this)
        ApiManager
            .logoffStatus()
            .enqueue(object : ResponseCallback<LogoffStatusEntity?>() {
                override fun onSuccess(logoffStatusEntity: LogoffStatusEntity?) {
                    LoadingDialog.dismissShowing()
                    hintIv.visibility = View.VISIBLE
                    describeTv.visibility = View.VISIBLE
                    confirmBtn.visibility = View.VISIBLE
                    // Any non-null entity counts as a pending deletion, and its logoutTime fills
                    // the completion-time hint.
                    if (logoffStatusEntity != null) {
                        // 已申请注销，可撤销
                        logoffInProgress = true
                        adviseTv.visibility = View.GONE
                        statusTv.visibility = View.VISIBLE
                        statusTv.setText(R.string.logoff_account_status_ing)
                        describeTv.text =
                            getString(
                                R.string.logoff_account_complete_time_hint,
                                logoffStatusEntity.logoutTime
                            )
                        describeTv.gravity = Gravity.CENTER
                        // Background, label and text color are all replaced, because the same
                        // button acts as the deletion request in the other branch.
                        confirmBtn.setBackgroundResource(R.drawable.selector_blue_btn_bg)
                        confirmBtn.setText(R.string.logoff_account_cancel)
                        confirmBtn.setTextColor(
                            StringResources.getColor(R.color.white_ff_color)
                        )
                    } else {
                        // 未申请注销
                        adviseTv.visibility = View.VISIBLE
                        statusTv.visibility = View.GONE
                        val content = getString(R.string.logoff_account_hint)
                        val spannableString = SpannableString(content)
                        // Characters 12 to 15 of the hint are colored red by fixed offset, so the
                        // hint text must be at least 16 characters long or setSpan throws.
                        spannableString.setSpan(
                            ForegroundColorSpan(
                                StringResources.getColor(R.color.red_ff_color)
                            ), 12, 16,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // This second red range is counted from the end: for a 40-character hint
                        // it covers characters 35 to 38 and leaves the last character uncolored.
                        spannableString.setSpan(
                            ForegroundColorSpan(
                                StringResources.getColor(R.color.red_ff_color)
                            ),
                            content.length - 5, content.length - 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        describeTv.text = spannableString
                        // Underline is added to the existing paint flags.
                        adviseTv.paint.flags = adviseTv.paint.flags or Paint.UNDERLINE_TEXT_FLAG
                        adviseTv.setOnClickListener(this@LogoffActivity)
                    }
                }

                override fun onFailure(code: Int, message: String?) {
                    // A failed status request shows its message; the screen is not drawn in either
                    // state.
                    LoadingDialog.dismissShowing()
                    ToastUtil.show(message)
                }
            })
    }

    override fun getLayoutId(): Int = R.layout.activity_logoff

    /**
     * Starts the screen with an explicit intent and no extras; the status is fetched on arrival.
     */
    companion object Launcher {
        fun startActivity(context: Context) {
            val intent = Intent(context, LogoffActivity::class.java)
            context.startActivity(intent)
        }
    }
}
