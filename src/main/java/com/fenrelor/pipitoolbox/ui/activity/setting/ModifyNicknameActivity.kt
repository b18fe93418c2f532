/*
 * Lets the user type a new nickname and save it to the server. A text watcher keeps a length
 * counter up to date and enables the confirm button only while the input is non-empty. The click
 * builds a JSON body with the stored avatar and the new name and sends it through ApiManager. On
 * success it saves the name locally, posts EventBusEntity(2), returns the name under result code 2
 * and finishes. On failure it closes the loading dialog and shows the server's message.
 */
package com.fenrelor.pipitoolbox.ui.activity.setting

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.listener.SimpleTextWatcher
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ModifyNicknameActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mInputET: EditText
    private lateinit var mLenTV: TextView
    private lateinit var mConfirmBtn: Button

    override fun initViews() {
        mInputET = findViewById(R.id.nickname_et)
        mLenTV = findViewById(R.id.nickname_len_tv)
        mConfirmBtn = findViewById(R.id.confirm_btn)

        // The confirm button is the only view wired to onClick, so onClick does not check which
        // view was tapped.
        mConfirmBtn.setOnClickListener(this)
        mInputET.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // A null Editable counts as length 0. For example, typing "abc" gives len 3, so
                // the counter is formatted with 3 and the button is enabled; clearing the field
                // gives 0 and disables it.
                val len = s?.length ?: 0
                mLenTV.text = getString(R.string.nickname_length, len)
                mConfirmBtn.isEnabled = (len != 0)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_nickname
    }

    override fun getTitleText(): String {
        return getString(R.string.modify_nickname)
    }

    override fun onClick(v: View?) {
        LoadingDialog.show(this)
        val nickname = mInputET.text.toString()
        val bodyJO = JSONObject()
        // The request carries both fields, so the avatar currently stored in UserManager is sent
        // again unchanged next to the new name.
        bodyJO.put("icon", UserManager.getAvatar())
        bodyJO.put("name", nickname)
        ApiManager.updateNickname(bodyJO.toString()).enqueue(object : ResponseCallback<String>() {
            override fun onFailure(code: Int, msg: String?) {
                LoadingDialog.dismissShowing()
                // A null server message is turned into an empty string before it is shown.
                ToastUtil.show(msg ?: "")
            }

            override fun onSuccess(data: String?) {
                LoadingDialog.dismissShowing()
                // The nickname was captured at click time, so the saved value is the one that was
                // sent even if the field changes while the request runs.
                UserManager.saveNickname(nickname)
                EventBus.getDefault().post(EventBusEntity(2))
                // Result code 2 with a "nickname" extra only reaches callers that started this
                // screen for a result; the launcher below uses plain startActivity.
                setResult(2, Intent().putExtra("nickname", nickname))
                finish()
            }
        })
    }

    companion object ModifyNicknameLauncher {

        fun startActivity(context: Context) {
            val intent = Intent(context, ModifyNicknameActivity::class.java)
            context.startActivity(intent)
        }
    }
}
