/*
 * Callback for a picker choice; the empty default body makes overriding it optional.
 */
package app.shared.core.listener

import com.fenrelor.pipitoolbox.dialog.BaseDialog

/**
 * 选择器选中一项
 */
interface OnItemSelectListener {
    fun onSelected(dialog: BaseDialog, position: Int, text: String) {}
}
