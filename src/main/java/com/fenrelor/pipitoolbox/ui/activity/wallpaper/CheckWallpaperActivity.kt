/*
 * Lets a reviewer look at one wallpaper, choose a review state and send it with a written reason.
 * The wallpaper id comes from the intent extra set by startActivity. Each onStart fetches the
 * detail and, when the wallpaper has categories, also the category list so the first one can be
 * named; bindEntity then shows the result. A loading dialog covers this whole chain, and each of
 * its ending paths closes it. Submitting sends the reason, state and id as JSON; on success it
 * posts an EventBusEntity and closes the screen.
 */
package com.fenrelor.pipitoolbox.ui.activity.wallpaper

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.BaseDialog
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.dialog.picker.OneWheelDialog
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import com.fenrelor.pipitoolbox.entities.WallpaperCategoryEntity
import com.fenrelor.pipitoolbox.entities.WallpaperEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.view.BottomBtnView

import app.shared.core.constant.WallpaperCheckState.ANNUL
import app.shared.core.constant.WallpaperCheckState.DELETE
import app.shared.core.constant.WallpaperCheckState.MACHINE
import app.shared.core.constant.WallpaperCheckState.NO_PASS
import app.shared.core.constant.WallpaperCheckState.PASS
import app.shared.core.constant.WallpaperCheckState.PERSON
import app.shared.core.listener.OnItemSelectListener
import app.shared.core.ui.config.LogTag
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.utils.AppUtils.StringResources
import com.fenrelor.pipitoolbox.utils.ImageLoader
import com.fenrelor.pipitoolbox.utils.Logger
import com.fenrelor.pipitoolbox.utils.ToastUtil

import org.greenrobot.eventbus.EventBus

import org.json.JSONObject

class CheckWallpaperActivity : BaseToolActivity() {

    companion object {
        /**
         * Sets the "wallpaperId" extra that initViews reads with a non-null assertion.
         */
        fun startActivity(
            context: Context,
            wpId: String
        ) {
            val intent = Intent(
                context, CheckWallpaperActivity::class.java
            )
            intent.putExtra("wallpaperId", wpId)
            context.startActivity(intent)
        }
    }

    private lateinit var scrollView: NestedScrollView
    private lateinit var checkWpImage: ImageView
    private lateinit var wpInfoText: TextView
    private lateinit var statusLayout: RelativeLayout
    private lateinit var statusText: TextView
    private lateinit var reasonEdit: EditText
    private lateinit var confirmBtn: BottomBtnView

    private lateinit var wpId: String

    /**
     * State sent with the submission; the picker sets it to position + 1 and bindEntity resets it.
     */
    private var checkStatus = PASS.index
    /**
     * Label shown when no matching category is found; a name found on an earlier load survives
     * later reloads because bindEntity does not reset it.
     */
    private var category = "无"

    private lateinit var entity: WallpaperEntity

    override fun getLayoutId(): Int {
        return R.layout.activity_check_wallpaper
    }

    override fun initViews() {
        this.scrollView = findViewById(R.id.check_scroll_view)
        this.checkWpImage = findViewById(R.id.check_wp_iv)
        this.wpInfoText = findViewById(R.id.check_wp_info_tv)
        this.statusLayout = findViewById(R.id.check_status_rl)
        this.statusText = findViewById(R.id.check_status_tv)
        this.reasonEdit = findViewById(R.id.check_reason_et)
        this.confirmBtn = findViewById(R.id.check_confirm_btn)

        // Throws if the extra is absent, so the screen must be opened with an id.
        wpId = intent.getStringExtra("wallpaperId")!!

        confirmBtn.setEnable(true)

        // Both listeners route to onClick: the status row opens the picker, and the confirm button
        // falls through to the else branch.
        statusLayout.setOnClickListener(this)
        confirmBtn.setOnConfirmClickListener(this)
    }

    override fun getTitleText(): String {
        return getString(R.string.wallpaper_check_title)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.check_status_rl -> {
                val list = listOf(
                    MACHINE.status,
                    PERSON.status,
                    PASS.status,
                    NO_PASS.status,
                    DELETE.status,
                    ANNUL.status
                )
                OneWheelDialog
                    .create(this)
                    .setDataList(list)
                    .setSelectionListener(object : OnItemSelectListener {
                        override fun onSelected(dialog: BaseDialog, position: Int, text: String) {
                            super.onSelected(dialog, position, text)
                            // Picker positions are zero-based, so choosing the third entry
                            // (position 2) stores state 3.
                            checkStatus = position + 1
                            statusText.text = text
                        }
                    }).display()
            }

            else -> {
                // Any click that is not on the status row, which here means the confirm button,
                // submits.
                submitCheck()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the screen, so the details are fetched again and the chosen
        // state goes back to its default.
        loadWallpaper()
    }

    private fun loadWallpaper() {
        LoadingDialog.show(this)
        ApiManager.getWallpaperDetail(wpId).enqueue(object : ResponseCallback<WallpaperEntity>() {
            override fun onFailure(errorCode: Int, msg: String?) {
                LoadingDialog.dismissShowing()
                // A null message shows an empty toast.
                ToastUtil.show(msg ?: "")
            }

            override fun onSuccess(entity: WallpaperEntity?) {
                // A null entity closes the loading dialog and leaves the screen hidden.
                if (entity != null) {
                    this@CheckWallpaperActivity.entity = entity
                    // Only the first class id is resolved; with an empty list the category request
                    // is skipped and the default label stays.
                    if (this@CheckWallpaperActivity.entity.classList.size > 0) {
                        fetchCategories(this@CheckWallpaperActivity.entity.classList[0])
                    } else {
                        LoadingDialog.dismissShowing()
                        bindEntity()
                    }
                } else {
                    LoadingDialog.dismissShowing()
                }

            }
        })
    }

    private fun fetchCategories(classId: String) {
        ApiManager.getCategoryList().enqueue(object : ResponseCallback<List<WallpaperCategoryEntity>>() {
            override fun onFailure(errorCode: Int, msg: String?) {
                // Without the categories the wallpaper is bound with the default category.
                LoadingDialog.dismissShowing()
                Logger.log(LogTag.TAG, "获取壁纸分类失败 $msg")
                bindEntity()
            }

            override fun onSuccess(list: List<WallpaperCategoryEntity>?) {
                LoadingDialog.dismissShowing()
                if (list != null) {
                    // the first category with a matching id gives the name
                    for (item in list) {
                        if (item.classId == classId) {
                            category = item.className
                            break
                        }
                    }
                }
                bindEntity()
            }
        })
    }

    private fun bindEntity() {
        ImageLoader.load(entity.wpUrl, checkWpImage)
        // Builds three lines of localized caption and value: name, user id and category label,
        // with no newline after the last.
        wpInfoText.text = StringBuilder()
            .appendLine("${StringResources.getString(R.string.wallpaper_name)}：${entity.wpName}")
            .appendLine("${StringResources.getString(R.string.user_id)}：${entity.userId}")
            .append("${StringResources.getString(R.string.wallpaper_category)}：$category")
            .toString()
        // Each (re)load starts again from PASS: the label and the state that is sent together.
        checkStatus = PASS.index
        statusText.text = PASS.status
        scrollView.visibility = View.VISIBLE
        confirmBtn.visibility = View.VISIBLE
    }

    private fun submitCheck() {
        // With an empty reason nothing is sent, a hint is shown, and the button stays enabled.
        if (TextUtils.isEmpty(reasonEdit.text.toString())) {
            ToastUtil.show(R.string.wallpaper_check_reason_hint)
            return
        }
        // Disabled so repeated taps cannot send twice; only the failure path enables it again.
        confirmBtn.setEnable(false)
        LoadingDialog.show(this)
        val body = JSONObject()
            .put("reviewExplain", reasonEdit.text.toString())
            .put("state", checkStatus)
            .put("wpId", entity.wpId)
        ApiManager.checkWallpaper(body.toString())
            .enqueue(object : ResponseCallback<Any?>() {
                override fun onFailure(errorCode: Int, msg: String?) {
                    LoadingDialog.dismissShowing()
                    ToastUtil.show(msg ?: "")
                    confirmBtn.setEnable(true)
                }

                override fun onSuccess(result: Any?) {
                    LoadingDialog.dismissShowing()
                    ToastUtil.show(R.string.wallpaper_check_success)
                    // Reaches BaseWallPaperActivity.onMessageEvent, which passes it to its
                    // presenter, before this screen finishes.
                    EventBus.getDefault().post(EventBusEntity(4))
                    finish()
                }
            })
    }
}
