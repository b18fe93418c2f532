/*
 * Bottom-anchored dialog for reporting a wallpaper. The user picks at most one violation reason
 * from a list built from a string array, may type extra reason text and contact text, and then
 * submits. The item-click handler and both text watchers apply the same rule to enable the
 * complete button, using three inputs: contact text, selected position and other-reason text.
 * Pressing complete hides the keyboard and posts a JSON body through ApiManager. The dialog closes
 * only when the request succeeds.
 */
package com.fenrelor.pipitoolbox.dialog

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.ViolationEntity
import shared.module.base.adapter.ViolationAdapter
import com.fenrelor.pipitoolbox.listener.SimpleTextWatcher
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import com.fenrelor.pipitoolbox.utils.ToastUtil
import org.json.JSONObject

/**
 * 壁纸举报弹窗
 */
class WallpaperInformDialog(context: Context) : BaseDialog(context), View.OnClickListener, BaseAdapter.OnItemClickListener {

    /**
     * 完成按钮
     */
    private lateinit var mCompleteTV: TextView

    /**
     * 手机号输入框
     */
    private lateinit var mPhoneET: EditText

    /**
     * 其他原因输入框
     */
    private lateinit var mOtherReasonET: EditText

    /**
     * 违规Adapter
     */
    private lateinit var mAdapter: ViolationAdapter

    /**
     * 壁纸ID
     */
    private lateinit var mWallpaperId: String

    /**
     * 选中的数据项
     */
    private var selectedPosition = -1

    /**
     * Window setup runs before any view exists: a full-width, content-height sheet pinned to the
     * bottom edge with the bottom animation style.
     */
    init {
        setAnima(R.style.DialogBottomAnim)
        setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 设置壁纸ID
     *
     * @param id 壁纸ID
     * @return Builder
     */
    fun setWallpaperId(id: String): WallpaperInformDialog {
        // Must be called before the complete button is pressed, because submitReport reads the
        // lateinit mWallpaperId for wpId and an unset value throws.
        mWallpaperId = id
        return this
    }

    /**
     * 提交举报
     */
    private fun submitReport() {
        // The context is cast to Activity, so the dialog has to be built with an Activity context
        // or this cast throws ClassCastException.
        LoadingDialog.show(mContext as Activity)
        var reportReason = mOtherReasonET.text.toString()
        // Example: with the selected item named X and other text abc, the reason becomes "X,abc".
        // With a selection and no text it is just X. With no selection the typed text is sent as
        // is, even when empty.
        if (selectedPosition != -1 && !TextUtils.isEmpty(reportReason)) {
            reportReason = "${mAdapter.getItem(selectedPosition).name},$reportReason"
        } else if (selectedPosition != -1) {
            reportReason = mAdapter.getItem(selectedPosition).name
        }
        // contactInfo is the raw contact field text, which may be empty when only other-reason
        // text enabled the button.
        val bodyJO = JSONObject().put("contactInfo", mPhoneET.text.toString()).put("reportReason", reportReason).put("wpId", mWallpaperId)
        ApiManager.reportWallpaper(bodyJO.toString()).enqueue(object : ResponseCallback<Any>() {
            // On failure only the loading dialog closes, so the report dialog stays open for
            // another try; a null message shows an empty toast.
            override fun onFailure(code: Int, message: String?) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(message ?: "")
            }

            override fun onSuccess(data: Any?) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(R.string.wallpaper_inform_success)
                dismiss()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_wallpaper_inform
    }

    override fun initViews() {
        val backImageView = findViewById<ImageView>(R.id.back_iv)
        val violationRecyclerView = findViewById<RecyclerView>(R.id.violation_rv)
        mCompleteTV = findViewById(R.id.complete_tv)
        mPhoneET = findViewById(R.id.phone_et)
        mOtherReasonET = findViewById(R.id.other_reason_et)
        mAdapter = ViolationAdapter(loadViolations())
        violationRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
        backImageView.setOnClickListener(this)
        mCompleteTV.setOnClickListener(this)
        mPhoneET.addTextChangedListener(object : SimpleTextWatcher() {
            // Enabled when contact text and a selected reason are both present, or when
            // other-reason text alone is non-empty. For example, empty phone, no selection and
            // other text abc gives enabled.
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val phone = s.toString()
                mCompleteTV.isEnabled = (!TextUtils.isEmpty(phone) && selectedPosition != -1) || !TextUtils.isEmpty(mOtherReasonET.text.toString())
            }
        })
        mOtherReasonET.addTextChangedListener(object : SimpleTextWatcher() {
            // Same rule as the phone watcher, but the typed reason comes from s and the phone from
            // the field.
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val otherReason = s.toString()
                mCompleteTV.isEnabled = (!TextUtils.isEmpty(mPhoneET.text.toString()) && selectedPosition != -1) || !TextUtils.isEmpty(otherReason)
            }
        })
    }

    /**
     * A null view gives a null id, so neither branch runs.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.back_iv) {
            dismiss()
        } else if (view?.id == R.id.complete_tv) {
            KeyboardUtils.hideSoftInput(mPhoneET)
            submitReport()
        }
    }

    /**
     * One entity per array string in array order, so adapter positions match array indices.
     */
    private fun loadViolations(): List<ViolationEntity> {
        val violationArray = mContext.resources.getStringArray(R.array.violation_array)
        val violations: MutableList<ViolationEntity> = ArrayList()
        for (item in violationArray) {
            violations.add(ViolationEntity(item))
        }
        return violations
    }

    override fun onItemClick(view: View?, position: Int) {
        val item = mAdapter.getItem(position)
        // Single-choice toggle. Example: item 1 selected and item 3 clicked makes item 3 checked,
        // unchecks and refreshes item 1, and sets selectedPosition to 3. Clicking item 3 again
        // unchecks it and resets to -1.
        item.isChecked = !item.isChecked
        if (selectedPosition != -1 && selectedPosition != position) {
            mAdapter.getItem(selectedPosition).isChecked = false
            mAdapter.notifyItemChanged(selectedPosition)
        }
        // A different item becomes the selection only if the toggle left it checked; clicking the
        // current selection clears it.
        selectedPosition = if (selectedPosition != position) {
            if (mAdapter.getItem(position).isChecked) position else -1
        } else {
            -1
        }
        // Recomputed here because the watchers only run on text changes, not on selection changes.
        mCompleteTV.isEnabled = (!TextUtils.isEmpty(mPhoneET.text.toString()) && selectedPosition != -1) || !TextUtils.isEmpty(mOtherReasonET.text.toString())
    }

    override fun dismiss() {
        // Forces the soft keyboard hidden through the window mode and hides it for the Activity
        // before dismissing.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        KeyboardUtils.hideSoftInput(mContext as Activity)
        super.dismiss()
    }

    companion object {
        /**
         * Returns a new instance so callers can chain setWallpaperId before showing.
         */
        fun create(context: Context): WallpaperInformDialog {
            return WallpaperInformDialog(context)
        }
    }
}
