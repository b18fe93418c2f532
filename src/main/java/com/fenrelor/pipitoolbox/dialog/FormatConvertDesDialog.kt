package com.fenrelor.pipitoolbox.dialog

import android.content.Context
import android.view.Gravity
import com.fenrelor.pipitoolbox.R
import f.e.a.a.v
import f.e.a.a.w

class FormatConvertDesDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.layout_format_convert_des
    }

    override fun initViews() {

    }

    init {
        // Anchored to the top of the window and sized 20 units narrower than the value from v.c(),
        // leaving a margin at the sides.
        setGravityType(Gravity.TOP)
        setWidth(v.c() - w.a(20f))
        setSetOutSizeWidthMatch(true)
    }

    companion object {
        fun create(context: Context): FormatConvertDesDialog {
            return FormatConvertDesDialog(context)
        }
    }
}
