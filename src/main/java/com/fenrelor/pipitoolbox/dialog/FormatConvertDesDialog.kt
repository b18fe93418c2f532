package com.fenrelor.pipitoolbox.dialog

import android.content.Context
import android.view.Gravity
import com.fenrelor.pipitoolbox.R
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils

class FormatConvertDesDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.layout_format_convert_des
    }

    override fun initViews() {

    }

    init {
        // Anchored to the top of the window and sized 20dp narrower than the screen,
        // leaving a margin at the sides.
        setGravity(Gravity.TOP)
        setDialogWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20f))
        setWidthMatch(true)
    }

    companion object {
        fun create(context: Context): FormatConvertDesDialog {
            return FormatConvertDesDialog(context)
        }
    }
}
