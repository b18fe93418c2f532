/*
 * Shows the layout_format_convesion_des layout as a dialog through BaseDialog. The init block sets
 * top gravity, a width and setTouchOut(true); get constructs a new instance on each call.
 */
package com.fenrelor.pipitoolbox.dialog

import android.content.Context
import android.view.Gravity
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.fenrelor.pipitoolbox.R

class FormatConversionDesDialog(context: Context) : BaseDialog(context) {

    init {
        setGravity(Gravity.TOP)
        // Screen width minus 20dp; for example, 1080px minus 60px at density 3 gives 1020px.
        setDialogWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20.0f))
        setTouchOut(true)
    }

    companion object {
        fun get(context: Context): FormatConversionDesDialog {
            return FormatConversionDesDialog(context)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_format_convesion_des
    }

    override fun initViews() {

    }
}
