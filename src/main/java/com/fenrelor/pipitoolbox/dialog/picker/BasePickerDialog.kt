/*
 * Shared base for bottom picker dialogs. It supplies a layout with cancel, title and confirm
 * controls plus a container FrameLayout, which subclasses fill with their own picker after calling
 * super.initViews(). Subclasses may override titleResId to change the title and onConfirm to act
 * on the choice.
 */
package com.fenrelor.pipitoolbox.dialog.picker

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.BaseBottomDialog

/**
 * 选择器 BaseDialog
 */
abstract class BasePickerDialog(context: Context) : BaseBottomDialog(context), View.OnClickListener {

    /**
     * 选择器容器
     */
    lateinit var mPickerContainerFLayout: FrameLayout

    /**
     * 取消按钮
     */
    private lateinit var mCancelTV: TextView

    /**
     * 标题TextView
     */
    private lateinit var mTitleTV: TextView

    /**
     * 确认按钮
     */
    private lateinit var mConfirmTV: TextView

    /**
     * 标题
     */
    open val titleResId: Int = R.string.picker_title

    override fun initViews() {
        // Subclasses use mPickerContainerFLayout, so they must call super.initViews() before
        // adding their picker to it.
        mPickerContainerFLayout = findViewById(R.id.dialog_picker_container)
        mCancelTV = findViewById(R.id.dialog_cancel_tv)
        mTitleTV = findViewById(R.id.dialog_title_tv)
        mConfirmTV = findViewById(R.id.dialog_confirm_tv)
        mCancelTV.setOnClickListener(this)
        mConfirmTV.setOnClickListener(this)
        // titleResId is read here, so a subclass override is what gets shown.
        mTitleTV.setText(titleResId)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.dialog_cancel_tv -> {
                dismiss()
            }
            R.id.dialog_confirm_tv -> {
                // Confirm dismisses first and then calls onConfirm, so subclasses act on their
                // picker after the dialog has closed.
                dismiss()
                onConfirm(view)
            }
        }
    }

    /**
     * 确认事件
     *
     * @param view View
     */
    open fun onConfirm(view: View?) {}

    override fun getLayoutId(): Int {
        return R.layout.dialog_base_picker
    }
}
