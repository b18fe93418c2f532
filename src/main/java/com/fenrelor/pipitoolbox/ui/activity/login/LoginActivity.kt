/*
 * Runs the login screen: account and password inputs, a login button, a register link in the title
 * bar, and an agreement checkbox next to tappable agreement text. The activity is the view for
 * LoginPresenter. It hands the presenter the input text, the checkbox state and a way to enable
 * the login button. Each text change and each click on the register link or the login button is
 * passed straight to the presenter. No logic of its own runs beyond that.
 */
package com.fenrelor.pipitoolbox.ui.activity.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.toolbox.core.ui.span.AgreementSpan
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.KeyboardUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.view.InputView
import common.module.core.mvp.contract.LoginView
import common.module.core.mvp.presenter.LoginPresenter

class LoginActivity : BaseActivity(), LoginView, View.OnClickListener,
    InputView.TextChangeListener {

    /**
     * Title-bar text view reused as the register link; initViews makes it visible and sets its
     * label.
     */
    private lateinit var registerTv: TextView
    private lateinit var accountInputView: InputView
    private lateinit var pwdInputView: InputView
    private lateinit var loginBtn: Button
    private lateinit var presenter: LoginPresenter
    private lateinit var agreementCb: CheckBox
    private lateinit var readAgreementTv: TextView

    override fun initViews() {
        registerTv = findViewById(R.id.page_right_tv)
        accountInputView = findViewById(R.id.login_account_input_view)
        pwdInputView = findViewById(R.id.login_password_input_view)
        loginBtn = findViewById(R.id.login_btn)
        agreementCb = findViewById(R.id.agreement_cb)
        readAgreementTv = findViewById(R.id.login_read_agreement_tv)
        // mainLayout is nullable, so the transparent background is applied only when that layout
        // exists.
        mainLayout?.setBackgroundResource(R.color.transparent_color)
        registerTv.visibility = View.VISIBLE
        registerTv.text = getString(R.string.register)
        accountInputView.setOnTextChangeListener(this)
        pwdInputView.setOnTextChangeListener(this)
        registerTv.setOnClickListener(this)
        loginBtn.setOnClickListener(this)
        // Listeners are attached before this line, so none may fire until it runs, because reading
        // the lateinit presenter before assignment throws.
        presenter = LoginPresenter(this, this)
        initAgreementText()
        // 软键盘弹出时隐藏协议勾选
        KeyboardUtils.registerSoftInputChangedListener(
            this
        ) { height ->
            if (height > 0) {
                // A positive height means the soft keyboard is open; a height of zero brings both
                // views back.
                agreementCb.visibility = View.GONE
                readAgreementTv.visibility = View.GONE
            } else {
                agreementCb.visibility = View.VISIBLE
                readAgreementTv.visibility = View.VISIBLE
            }
        }
    }

    override val account: String?
        get() = accountInputView.inputText

    override val password: String?
        get() = pwdInputView.inputText

    /**
     * The text argument is unused; the presenter has the account and password getters to read both
     * fields itself.
     */
    override fun onTextChanged(text: String) {
        presenter.refreshState()
    }

    override fun setLoginEnabled(enable: Boolean) {
        loginBtn.isEnabled = enable
    }

    /**
     * Nothing in this class calls refreshState when the box is toggled; the checkbox is only read
     * through this property.
     */
    override val isAgreementChecked: Boolean
        get() = agreementCb.isChecked

    /**
     * The register link and the login button both land here, and the clicked view is passed along
     * so the presenter can tell them apart.
     */
    override fun onClick(view: View?) {
        presenter.onClick(this, view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initAgreementText() {
        // LinkMovementMethod lets the clickable spans receive taps, and the transparent highlight
        // hides the tap highlight.
        readAgreementTv.movementMethod = LinkMovementMethod.getInstance()
        readAgreementTv.highlightColor = ContextCompat.getColor(this, R.color.transparent_color)
        readAgreementTv.setHintTextColor(Color.TRANSPARENT)
        val userAgreement = getString(R.string.user_agreement_login)
        val spannableString = SpannableString(userAgreement)
        // Fixed character offsets are used: characters 2 to 5 and 7 to 10, end exclusive, of the
        // agreement string. Changing that resource's text moves which words are clickable. Offsets
        // past the string's end make setSpan throw.
        spannableString.setSpan(AgreementSpan(this, 1), 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AgreementSpan(this, 2), 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        readAgreementTv.text = spannableString
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun isFitsSystemWindows(): Boolean {
        return false
    }

    override val activity: FragmentActivity?
        get() = this

    /**
     * Starts the screen with a plain explicit intent that carries no extras or flags.
     */
    companion object Launcher {
        fun startActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getTitleText(): String = ""

    override fun getStatusBarColor(): Int = R.color.transparent_color
}
