/*
 * Drives the login screen: refreshState enables the button only when account and password are both
 * non-empty, and a click opens registration or logs in. Login needs the agreement checked, then
 * posts account and password as JSON through ApiManager under a loading dialog. On success the
 * result is saved, an event is posted and the activity closes; a failure toasts the server's
 * message.
 */
package common.module.core.mvp.presenter

import android.app.Activity
import android.view.View
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import com.fenrelor.pipitoolbox.entities.LoginEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.ui.activity.login.RegisterActivity
import com.fenrelor.pipitoolbox.utils.ToastUtil
import common.module.core.mvp.contract.LoginView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 登录：账号和密码都填写后才能点击登录，登录前须勾选协议；成功后保存登录信息并返回
 */
class LoginPresenter(private val activity: Activity, private val view: LoginView) {

    /**
     * Needs calling whenever either field changes, as nothing else here updates the button; null
     * and empty both count as blank.
     */
    fun refreshState() {
        view.setLoginEnabled(!view.account.isNullOrEmpty() && !view.password.isNullOrEmpty())
    }

    fun onClick(activity: Activity, v: View?) {
        when (v?.id) {
            R.id.page_right_tv -> RegisterActivity.startActivity(activity)
            R.id.login_btn -> login(activity)
        }
    }

    private fun login(activity: Activity) {
        if (!view.isAgreementChecked) {
            ToastUtil.show(R.string.login_agreement_hint)
            return
        }
        LoadingDialog.show(activity)
        // Built from the view's values at click time; JSONObject.put with a null value leaves that
        // key out.
        val body = JSONObject().put("account", view.account).put("password", view.password)
        ApiManager.login(body.toString()).enqueue(object : ResponseCallback<LoginEntity>() {
            override fun onSuccess(data: LoginEntity?) {
                LoadingDialog.dismissShowing()
                // A success with no body only closes the dialog: nothing is saved and the screen
                // stays open.
                data ?: return
                UserManager.saveLogin(data)
                // The login is saved before the event is posted and the screen closes.
                EventBus.getDefault().post(EventBusEntity(2))
                activity.finish()
            }

            override fun onFailure(code: Int, msg: String?) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(msg)
            }
        })
    }
}
