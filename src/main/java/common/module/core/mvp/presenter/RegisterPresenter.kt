/*
 * Drives the registration screen: refreshState enables the button once name, account, password and
 * confirmation are all non-empty. A register click checks that the two passwords match, then posts
 * name, account and password as JSON through ApiManager under a loading dialog. Success toasts and
 * closes the screen; failure toasts the server's message.
 */
package common.module.core.mvp.presenter

import android.app.Activity
import android.view.View
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.ToastUtil
import common.module.core.mvp.contract.RegisterView
import org.json.JSONObject

/**
 * 注册：四项都填写后才能点击注册，两次密码须一致；成功后回到登录页
 */
class RegisterPresenter(private val activity: Activity, private val view: RegisterView) {

    fun refreshState() {
        view.setRegisterEnabled(
            !view.getName().isNullOrEmpty() && !view.getAccount().isNullOrEmpty() &&
                view.getPassword().isNotEmpty() && !view.getConfirmPassword().isNullOrEmpty()
        )
    }

    fun onClick(activity: Activity, v: View?) {
        // Clicks on any other view are ignored.
        if (v?.id != R.id.register_btn) return
        // Compared as whole strings, so "abc" against "abc " fails, and a null confirmation never
        // equals the non-null password.
        if (view.getPassword() != view.getConfirmPassword()) {
            ToastUtil.show(R.string.modify_password_error_hint)
            return
        }
        LoadingDialog.show(activity)
        // Only name, account and password are sent; the confirmation stays local.
        val body = JSONObject().put("name", view.getName()).put("account", view.getAccount())
            .put("password", view.getPassword())
        // The response body is ignored; success alone decides.
        ApiManager.register(body.toString()).enqueue(object : ResponseCallback<Any>() {
            override fun onSuccess(data: Any?) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(R.string.register_success)
                activity.finish()
            }

            override fun onFailure(code: Int, msg: String?) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(msg)
            }
        })
    }
}
