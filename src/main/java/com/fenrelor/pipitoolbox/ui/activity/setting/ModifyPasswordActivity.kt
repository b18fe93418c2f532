/*
 * Changes the account password using three inputs: the current password, a new one and a
 * confirmation. The confirm button is enabled only while all three fields are non-empty. A click
 * first checks that the new password and the confirmation match, then sends both passwords as JSON
 * through ApiManager behind a loading dialog. On success it logs the user out, posts
 * EventBusEntity(3) and closes every activity except MainActivity.
 */
package com.fenrelor.pipitoolbox.ui.activity.setting

import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import com.fenrelor.pipitoolbox.ui.activity.MainActivity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.view.InputView
import com.blankj.utilcode.util.ActivityUtils
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ModifyPasswordActivity : BaseActivity(), View.OnClickListener, InputView.TextChangeListener {

    private lateinit var mOriginalPwdInputView: InputView
    private lateinit var mNewPwdInputView: InputView
    private lateinit var mConfirmPwdInputView: InputView
    private lateinit var mConfirmBtn: Button

    override fun initViews() {
        mOriginalPwdInputView = findViewById<InputView>(R.id.original_pwd_iv)
        mNewPwdInputView = findViewById<InputView>(R.id.new_pwe_iv)
        mConfirmPwdInputView = findViewById<InputView>(R.id.confirm_pwd_iv)
        mConfirmBtn = findViewById<Button>(R.id.confirm_btn)

        // One listener serves all three inputs; onTextChanged ignores its argument and rereads
        // every field, so the button reflects their combined state.
        mOriginalPwdInputView.setOnTextChangeListener(this)
        mNewPwdInputView.setOnTextChangeListener(this)
        mConfirmPwdInputView.setOnTextChangeListener(this)
        mConfirmBtn.setOnClickListener(this)
    }

    override fun onTextChanged(text: String) {
        val originalPwd = mOriginalPwdInputView.inputText
        val newPwd = mNewPwdInputView.inputText
        val confirmPwd = mConfirmPwdInputView.inputText
        // For example, "a", "b" and "" leave the button disabled; filling the third field enables
        // it.
        mConfirmBtn.isEnabled = !TextUtils.isEmpty(originalPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirmPwd)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_password
    }

    override fun getTitleText(): String {
        return getString(R.string.modify_password)
    }

    override fun onClick(v: View?) {
        val originalPwd = mOriginalPwdInputView.inputText
        val newPwd = mNewPwdInputView.inputText
        val confirmPwd = mConfirmPwdInputView.inputText
        // A mismatch stops the flow before any dialog or request, so nothing reaches the server.
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            ToastUtil.show(R.string.modify_password_error_hint)
            return
        }
        LoadingDialog.show(this)
        val bodyJO = JSONObject()
        // The confirmation is sent as the new password; after the equality check it holds the same
        // text as newPwd.
        bodyJO.put("newPassword", confirmPwd)
        bodyJO.put("password", originalPwd)
        ApiManager.updatePassword(bodyJO.toString()).enqueue(object : ResponseCallback<String>() {
            override fun onFailure(code: Int, msg: String?) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(msg ?: "")
            }

            override fun onSuccess(data: String?) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(R.string.modify_password_success)
                // The local session is cleared only after the server accepts the change.
                UserManager.logout()
                EventBus.getDefault().post(EventBusEntity(3))
                // ActivityUtils finishes every activity except MainActivity, including this one;
                // the event posted just before lets listeners react to the logout first.
                ActivityUtils.finishOtherActivities(MainActivity::class.java)
            }
        })
    }
}
