/*
 * Shows the signed-in user's profile as rows filled from UserManager and lets the user edit the
 * avatar and nickname. A row click stores its position in selectedPosition and routes by position.
 * The avatar path requests permissions, offers camera or album, picks and crops an image, uploads
 * the file, then sends the returned URL in a profile update. The nickname path starts
 * ModifyNicknameActivity through a result launcher. Both paths refresh the row at
 * selectedPosition, so they rely on it still holding the last clicked row.
 */
package com.fenrelor.pipitoolbox.ui.activity.setting

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.dialog.ListBottomDialog
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import com.fenrelor.pipitoolbox.entities.SettingEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.permission.PermissionCallback
import com.fenrelor.pipitoolbox.permission.PermissionRequester
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.ui.activity.login.LogoffActivity
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.Logger
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.picker.ImagePicker
import com.fenrelor.pipitoolbox.widget.adapter.SettingAdapter
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.listener.OnResultCallbackListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.ArrayList

class ProfileActivity : BaseActivity(), BaseAdapter.OnItemClickListener, View.OnClickListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var logoffTextView: TextView
    private lateinit var mAdapter: SettingAdapter
    /**
     * Position of the last clicked row, read later by applyEditResult and UpdateCallback to pick
     * the row to refresh; it stays -1 until the first click.
     */
    private var selectedPosition = -1

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires; each result goes to onEditResult.
     */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onEditResult(result)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_profile
    }

    override fun initViews() {
        recyclerView = findViewById(R.id.profile_rv)
        logoffTextView = findViewById(R.id.profile_logoff_tv)

        mAdapter = SettingAdapter(createSettingItems(), 2)
        mAdapter.setOnItemClickListener(this)
        recyclerView.adapter = mAdapter

        logoffTextView.setOnClickListener(this)
    }

    /**
     * Row order fixes the positions onItemClick switches on: 0 avatar, 1 nickname, 2 account, 3
     * change password.
     */
    private fun createSettingItems(): List<SettingEntity> {
        return ArrayList<SettingEntity>().apply {
            val avatarContent = getString(R.string.avatar)
            add(SettingEntity(avatarContent, UserManager.getAvatar()))

            val nicknameContent = getString(R.string.nickname)
            add(SettingEntity(nicknameContent, UserManager.getNickname()))

            val accountContent = getString(R.string.pi_pi_account)
            add(SettingEntity(accountContent, UserManager.getAccount()))

            add(SettingEntity(getString(R.string.modify_password)))
        }
    }

    override fun getTitleText(): String {
        return getString(R.string.profile)
    }

    /**
     * Position 2, the account row, has no branch, so clicking it only updates selectedPosition.
     */
    override fun onItemClick(view: View?, position: Int) {
        selectedPosition = position

        when (position) {
            0 -> onAvatarItemClick()
            1 -> onNickItemClick()
            3 -> onModifyPasswordItemClick()
        }
    }

    private fun onAvatarItemClick() {
        // The bottom dialog is shown only from onSuccess; no other callback is overridden here.
        PermissionRequester.request(this, object : PermissionCallback {
            override fun onSuccess() {
                onAvatarPermissionGranted()
            }
        })
    }

    private fun onAvatarPermissionGranted() {
        ListBottomDialog.create(this)
            .setEntitiesWithCancel(ListBottomDialog.getCameraAlbumItems())
            .setListener { dialog, index -> onAvatarOptionSelected(dialog, index) }
            .show()
    }

    /**
     * Unlike the password row, this goes through editLauncher so the new nickname comes back to
     * onEditResult.
     */
    private fun onNickItemClick() {
        editLauncher.launch(Intent(this, ModifyNicknameActivity::class.java))
    }

    private fun onModifyPasswordItemClick() {
        startActivity(Intent(this, ModifyPasswordActivity::class.java))
    }

    override fun onClick(v: View?) {
        LogoffActivity.startActivity(this)
    }

    private fun onAvatarOptionSelected(dialog: Dialog, index: Int) {
        // Index 0 opens the camera and 1 opens the album limited to images with crop and compress
        // on; any other index does nothing.
        when (index) {
            0 -> ImagePicker.openCamera(this, MediaSelectCallback(), true)
            1 -> ImagePicker.openAlbum(
                this,
                MediaSelectCallback(),
                PictureMimeType.ofImage(),
                isCamera = false,
                isCrop = true,
                isCompress = true
            )
        }
    }

    private fun onMediaPicked(media: LocalMedia) {
        uploadAvatarFile(media)
    }

    // Result code 1 carries a new avatar, 2 a new nickname
    private fun onEditResult(result: ActivityResult) {
        when (result.resultCode) {
            2 -> applyEditResult(result.data, "nickname")
            1 -> applyEditResult(result.data, "avatar")
        }
    }

    /**
     * A null intent leaves the row unchanged, while a missing extra blanks it: with "nickname"
     * absent, content becomes "" and the row is redrawn empty.
     */
    private fun applyEditResult(intent: Intent?, key: String) {
        intent ?: return
        val content = intent.getStringExtra(key) ?: ""
        mAdapter.getItem(selectedPosition).content = content
        mAdapter.notifyItemChanged(selectedPosition)
    }

    /**
     * Two network calls run in sequence: uploadFile sends the image under the field name "icon",
     * and a non-null URL is then posted by uploadAvatarUrl.
     */
    private fun uploadAvatarFile(media: LocalMedia) {
        Logger.log("ProfileActivity", "LocalMedia =$media")
        val message = getString(R.string.loading_update_avatar)
        LoadingDialog.show(this, message)

        val realPath = AppUtils.getRealPath(media)
        // The loading dialog opened above stays up until UpdateCallback finishes, or is closed here
        // when the upload gives back no url.
        ApiManager.uploadFile(realPath, "icon", object : ResponseCallback<String>() {
            override fun onFailure(errCode: Int, msg: String?) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(msg)
            }

            // A null URL ends the flow quietly: the dialog closes and no profile update or toast
            // follows.
            override fun onSuccess(url: String?) {
                url?.apply {
                    uploadAvatarUrl(this)
                } ?: LoadingDialog.dismissShowing()
            }
        })
    }

    /**
     * The current nickname from UserManager is sent along with the new icon URL.
     */
    private fun uploadAvatarUrl(avatarUrl: String) {
        val requestBody = JSONObject()
            .put("icon", avatarUrl)
            .put("name", UserManager.getNickname())

        ApiManager.updateProfile(requestBody.toString())
            .enqueue(UpdateCallback(avatarUrl, this))
    }

    /**
     * Inner so it can call onMediaPicked on the activity; only the first picked item is used, and
     * a null or empty list is ignored.
     */
    private inner class MediaSelectCallback : OnResultCallbackListener<LocalMedia> {

        override fun onCancel() {}
        override fun onResult(result: List<LocalMedia>?) {
            result?.apply {
                if (result.size > 0) {
                    onMediaPicked(result[0])
                }
            }
        }
    }

    /**
     * Nested, not inner, so it reaches the activity only through the passed reference, which it
     * uses to read the private adapter and selectedPosition.
     */
    private class UpdateCallback(private val avatarUrl: String, private val activity: ProfileActivity) :
        ResponseCallback<String>() {
        override fun onFailure(errCode: Int, msg: String?) {
            LoadingDialog.dismissShowing()
            ToastUtil.show(msg ?: "")
        }

        /**
         * UserManager is updated only after the server accepts the change; then the row at
         * selectedPosition shows the new URL and EventBusEntity(2) is posted on the default bus.
         */
        override fun onSuccess(data: String?) {
            LoadingDialog.dismissShowing()
            UserManager.setAvatar(avatarUrl)
            activity.mAdapter.getItem(activity.selectedPosition).content = avatarUrl
            activity.mAdapter.notifyItemChanged(activity.selectedPosition)
            EventBus.getDefault().post(EventBusEntity(2))
        }
    }

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, ProfileActivity::class.java)
            context.startActivity(intent)
        }
    }
}
