/*
 * Adds tool-page controls to the base screen. The more button opens ToolShapeDialog with the
 * current tool selected, and the close button closes all tool pages through ToolPageManager. The
 * current tool id is kept in SettingsStore, so the dialog and later screens read the same value.
 */
package com.fenrelor.pipitoolbox.ui.activity.base

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.ToolShapeDialog
import com.fenrelor.pipitoolbox.utils.SettingsStore
import toolkit.module.app.util.tool.ToolPageManager

abstract class BaseToolActivity : BaseActivity(), View.OnClickListener {

    private lateinit var moreImageView: ImageView
    private lateinit var closeImageView: ImageView
    private lateinit var rightLinearLayout: LinearLayout

    fun setMoreImageView(imageView: ImageView) {
        moreImageView = imageView
    }

    fun getMoreImageView(): ImageView = moreImageView

    fun setCloseImageView(imageView: ImageView) {
        closeImageView = imageView
    }

    fun getCloseImageView(): ImageView = closeImageView

    fun getRightLinearLayout(): LinearLayout = rightLinearLayout

    fun setRightLinearLayout(layout: LinearLayout) {
        this.rightLinearLayout = layout
    }

    override fun initBaseViews() {
        super.initBaseViews()
        // Takes toolId from the intent when present and otherwise keeps the stored value. Opening
        // the screen without the extra therefore reuses the last tool.
        SettingsStore.put("toolId", intent.getIntExtra("toolId", SettingsStore.getInt("toolId")))
        setMoreImageView(findViewById(R.id.page_more_iv))
        setRightLinearLayout(findViewById(R.id.page_right_ll))
        setCloseImageView(findViewById(R.id.page_close_iv))
        getMoreImageView().setOnClickListener {
            ToolShapeDialog.create(this)
                .setSelectedPosition(SettingsStore.getInt("toolId"))
                .show()
        }
        getCloseImageView().setOnClickListener { ToolPageManager.closeAll() }
    }

    override fun onClick(v: View?) {
    }
}
