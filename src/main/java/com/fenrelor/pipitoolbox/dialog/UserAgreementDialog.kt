/*
 * Shows the user agreement text with two tappable link ranges and agree and decline buttons, and
 * reports the choice through an AgreementCallback. Agreeing stores the consent flag, starts the
 * third-party SDKs through MainApplication, reports true and closes; declining only reports false.
 * While the dialog is open, ImmersionBar bound to this dialog hides the status bar. That binding
 * is released in dismiss, so the dialog needs an Activity as its Context.
 */
package com.fenrelor.pipitoolbox.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.fenrelor.pipitoolbox.MainApplication
import com.fenrelor.pipitoolbox.R
import toolkit.module.app.callback.AgreementCallback
import app.toolbox.core.ui.span.AgreementSpan
import com.fenrelor.pipitoolbox.utils.SettingsStore

class UserAgreementDialog(context: Context) : BaseDialog(context), View.OnClickListener {

    private var clickListener: AgreementCallback? = null
    private lateinit var readAgreementTextView: TextView
    private lateinit var agreeButton: Button
    private lateinit var noAgreeButton: Button

    init {
        setWidthMatch(false)
        // Clears the window background so only the layout's own drawing shows.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setTouchOut(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_user_agreement
    }

    override fun initViews() {
        // mContext is cast to Activity here and in dismiss, so any other Context throws
        // ClassCastException.
        ImmersionBar.with(mContext as Activity, this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        readAgreementTextView = findViewById<TextView>(R.id.dialog_read_agreement_tv).apply {
            // Without LinkMovementMethod the AgreementSpan ranges below would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = ContextCompat.getColor(this@UserAgreementDialog.mContext, R.color.transparent_color)
            setHintTextColor(Color.TRANSPARENT)
        }
        agreeButton = findViewById<Button>(R.id.dialog_agree_btn).apply {
            setOnClickListener(this@UserAgreementDialog)
        }
        noAgreeButton = findViewById<Button>(R.id.dialog_no_agree_btn).apply {
            setOnClickListener(this@UserAgreementDialog)
        }

        val agreementText = mContext.getString(R.string.user_agreement_detail)
        val spanString = SpannableString(agreementText)
        // Clickable spans over fixed character ranges of the agreement text
        spanString.setSpan(AgreementSpan(mContext, 1), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The offsets are fixed indexes into user_agreement_detail, end exclusive, so rewording
        // that string moves the links onto other characters, and an end past its length makes
        // setSpan throw.
        spanString.setSpan(AgreementSpan(mContext, 2), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        readAgreementTextView.text = spanString
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_agree_btn -> {
                // Consent is saved before initThirdPartySDK runs, so later starts can read it.
                SettingsStore.put("userAgreementPrivacy", true)
                MainApplication.instance.initThirdPartySDK()
                clickListener?.onResult(true)
                dismiss()
            }
            R.id.dialog_no_agree_btn -> {
                // The dialog stays open and no flag is written, leaving the next step to the
                // callback.
                clickListener?.onResult(false)
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        ImmersionBar.destroy(mContext as Activity, this)
    }

    fun setClickListener(listener: AgreementCallback): UserAgreementDialog {
        clickListener = listener
        return this
    }

    companion object {
        fun create(context: Context): UserAgreementDialog {
            return UserAgreementDialog(context)
        }
    }
}
