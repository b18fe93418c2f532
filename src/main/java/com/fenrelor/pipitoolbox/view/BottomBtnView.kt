/*
 * Shows a bottom bar holding one confirm button, inflated from a layout, with its label read from
 * a styled attribute. Callers attach the click handler, change the label and enable or disable the
 * button through the public methods, and each visibility change plays a slide animation.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import com.fenrelor.pipitoolbox.R

class BottomBtnView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    private var confirmButton: Button

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.WallpaperBottomView)
        // Reads the button label as a string resource id; if the attribute is not set, the confirm
        // string is used.
        val text = typedArray.getResourceId(R.styleable.WallpaperBottomView_bottom_btn_text, R.string.confirm)
        typedArray.recycle()

        setBackgroundResource(R.drawable.shape_white_solid_top_10_bg)

        inflate(context, R.layout.layout_wallpaper_bottom_view, this)
        // The button has to be found after inflation and before the setText call below, since
        // setText writes straight to it.
        confirmButton = findViewById(R.id.wallpaper_confirm_btn)

        setText(text)
    }

    fun setOnConfirmClickListener(listener: OnClickListener) {
        confirmButton.setOnClickListener(listener)
    }

    fun setText(res: Int) {
        confirmButton.text = context.getString(res)
    }

    fun setEnable(enable: Boolean) {
        confirmButton.isEnabled = enable
    }

    /**
     * GONE plays the out animation, while VISIBLE and INVISIBLE both play the in animation; the
     * new visibility is applied before the animation starts.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE) {
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.anima_dialog_bottom_out))
        } else {
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.anima_dialog_bottom_in))
        }
    }

}
