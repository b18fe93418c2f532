/*
 * Runs the registration form (name, account, password and password confirmation) as the view for
 * RegisterPresenter. A text change in any of the four inputs calls refreshState, and the presenter
 * switches the register button through setRegisterEnabled. The button's clicks are forwarded with
 * the clicked view. The getters return the raw input text, and no check of the inputs is done in
 * this class.
 */
package com.fenrelor.pipitoolbox.ui.activity.login

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.view.InputView
import common.module.core.mvp.contract.RegisterView
import common.module.core.mvp.presenter.RegisterPresenter

class RegisterActivity : BaseActivity(), RegisterView, View.OnClickListener,
    InputView.TextChangeListener {
    private lateinit var nameInputView: InputView
    private lateinit var accountInputView: InputView
    private lateinit var pwdInputView: InputView
    private lateinit var confirmPwdInputView: InputView
    private lateinit var registerBtn: Button
    private lateinit var presenter: RegisterPresenter

    override fun initViews() {
        nameInputView = findViewById(R.id.register_name_input_view)
        accountInputView = findViewById(R.id.register_account_input_view)
        pwdInputView = findViewById(R.id.register_pwd_input_view)
        confirmPwdInputView = findViewById(R.id.register_confirm_pwd_input_view)
        registerBtn = findViewById(R.id.register_btn)
        // mainLayout is nullable, so the transparent background applies only when it exists.
        mainLayout?.setBackgroundResource(R.color.transparent_color)
        nameInputView.setOnTextChangeListener(this)
        accountInputView.setOnTextChangeListener(this)
        pwdInputView.setOnTextChangeListener(this)
        confirmPwdInputView.setOnTextChangeListener(this)
        registerBtn.setOnClickListener(this)
        // The presenter is assigned last, after all four listeners are attached. A text change
        // reaching onTextChanged before this line would read the unset lateinit and throw.
        presenter = RegisterPresenter(this, this)
    }


    override fun onClick(view: View?) {
        presenter.onClick(this, view)
    }

    override fun getName(): String? {
        return nameInputView.inputText
    }

    override fun getAccount(): String? {
        return accountInputView.inputText
    }

    override fun getPassword(): String {
        return pwdInputView.inputText
    }

    override fun getConfirmPassword(): String? {
        return confirmPwdInputView.inputText
    }

    /**
     * The typed text is ignored; a change in any field makes the presenter re-evaluate the whole
     * form.
     */
    override fun onTextChanged(text: String) {
        presenter.refreshState()
    }

    override fun setRegisterEnabled(enable: Boolean) {
        registerBtn.isEnabled = enable
    }

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun isFitsSystemWindows(): Boolean {
        return false
    }

    /**
     * Starts the screen with a plain explicit intent carrying no extras or flags.
     */
    companion object Launcher {
        fun startActivity(context: Context) {
            val intent = Intent(context, RegisterActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getTitleText(): String = ""

    override fun getStatusBarColor(): Int = R.color.transparent_color
}
