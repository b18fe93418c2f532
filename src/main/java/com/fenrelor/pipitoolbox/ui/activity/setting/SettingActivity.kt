/*
 * Lists three fixed rows, for the service agreement, privacy policy and privacy permissions, and
 * opens a page for each by position. A logout button is wired up only for a logged-in user.
 * Confirming its hint dialog logs out, posts EventBusEntity(3) on the default EventBus and closes
 * the screen.
 */
package com.fenrelor.pipitoolbox.ui.activity.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.dialog.BaseAlertDialog
import com.fenrelor.pipitoolbox.dialog.HintDialog
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import com.fenrelor.pipitoolbox.entities.SettingEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.ui.activity.WebViewActivity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.widget.adapter.SettingAdapter
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

//设置
class SettingActivity : BaseActivity(), BaseAdapter.OnItemClickListener, View.OnClickListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var loginOutButton: Button
    private lateinit var adapter: SettingAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initViews() {
        recyclerView = findViewById(R.id.setting_rv)
        loginOutButton = findViewById(R.id.login_out_btn)

        adapter = SettingAdapter(createSettingItems())
        adapter.setOnItemClickListener(this)
        recyclerView.adapter = adapter

        // When not logged in, the button keeps whatever visibility the layout gives it and gets no
        // click listener.
        if (UserManager.isLoggedIn()) {
            loginOutButton.visibility = View.VISIBLE
            loginOutButton.setOnClickListener(this)
        }
    }

    /**
     * Row order fixes the positions onItemClick switches on: 0 agreement, 1 privacy policy, 2
     * permission page.
     */
    private fun createSettingItems(): List<SettingEntity> {
        return ArrayList<SettingEntity>().apply {
            add(SettingEntity(getString(R.string.setting_service_agreement)))
            add(SettingEntity(getString(R.string.setting_privacy_policy)))
            add(SettingEntity(getString(R.string.setting_privacy_permission)))
        }
    }

    override fun getTitleText(): String {
        return getString(R.string.setting)
    }

    override fun onItemClick(view: View?, position: Int) {
        when (position) {
            // No separator is added, so the page URL is baseUrl followed directly by the path.
            0 -> WebViewActivity.startActivity(this, ApiManager.baseUrl + "agreement/user")
            1 -> WebViewActivity.startActivity(this, ApiManager.baseUrl + "agreement/privacy")
            2 -> PrivacyPermissionActivity.startActivity(this)
        }
    }

    /**
     * Only the logout button is given this listener, so any click here means logout; nothing
     * happens until the dialog is confirmed.
     */
    override fun onClick(v: View?) {
        HintDialog.get(this)
            .setContent(R.string.setting_login_out_hint)
            .setConfirmListener { dialog ->
                onLoginOutConfirmed(dialog)
            }
            .show()
    }

    /**
     * Logout is called before EventBusEntity(3) is posted, and only then does the screen close
     * itself.
     */
    private fun onLoginOutConfirmed(dialog: BaseAlertDialog) {
        UserManager.logout()
        EventBus.getDefault().post(EventBusEntity(3))
        finish()
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
