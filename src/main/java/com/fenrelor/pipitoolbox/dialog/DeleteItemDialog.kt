/*
 * Bottom dialog built from dialog_delete_item; its delete text view sends clicks to this class's
 * onClick. The constructor is protected and passes null to BaseBottomDialog.
 */
package com.fenrelor.pipitoolbox.dialog

import android.view.View
import android.widget.TextView
import com.fenrelor.pipitoolbox.R

/**
 * Description 删除选项对话框
 */
class DeleteItemDialog protected constructor() : BaseBottomDialog(null), View.OnClickListener {

    override fun initViews() {
        findViewById<TextView>(R.id.dialog_delete_tv).setOnClickListener(this)
    }

    override fun getLayoutId(): Int = R.layout.dialog_delete_item

    override fun onClick(v: View?) {
    }

    companion object
}
