/*
 * Shows a bottom panel where the user enters a frame rate and presses an action button whose text
 * the caller sets. The panel starts with 60 in the field and the size row hidden. A tap on the
 * default label writes 60 back, and a tap on the button slides the panel out and hands the current
 * frame rate to the listener.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.blankj.utilcode.util.SizeUtils

class V2ImgInfoView : RelativeLayout, View.OnClickListener {

    private val whLayout: RelativeLayout
    private val fpsEditText: EditText
    private val transitionButton: Button
    private var transitionListener: OnTransitionClickListener? = null
    private val defaultFps = 60

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        val space = SizeUtils.dp2px(20F)
        inflate(context, R.layout.layout_v_2_gif_info_view, this)
        setBackgroundResource(R.drawable.shape_white_solid_top_10_bg)
        setPadding(space, space, space, space)
        whLayout = findViewById(R.id.wh_rl)
        fpsEditText = findViewById(R.id.fps_et)
        transitionButton = findViewById(R.id.transition_btn)
        val fpsDefaultTv = findViewById<TextView>(R.id.fps_default_tv)
        whLayout.visibility = View.GONE
        // The field starts at the default, so getFps returns 60 until the user edits it.
        fpsEditText.setText(defaultFps.toString())
        fpsDefaultTv.setOnClickListener(this)
        transitionButton.setOnClickListener(this)
    }

    /**
     * An empty field, or text that is no Int, falls back to 60.
     */
    fun getFps(): Int {
        val text = fpsEditText.text.toString()
        return text.toIntOrNull() ?: defaultFps
    }

    /**
     * The panel is hidden before the listener is called, so the listener finds it already GONE.
     * Any text that parses as an Int, zero or negative included, is passed on as it is.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.fps_default_tv) {
            fpsEditText.setText(defaultFps.toString())
        } else if (v?.id == R.id.transition_btn) {
            visibility = View.GONE
            transitionListener?.onTransitionClick(v, getFps())
        }
    }

    fun setBtnText(resId: Int) {
        transitionButton.setText(resId)
    }

    fun setOnTransitionClickListener(listener: OnTransitionClickListener) {
        transitionListener = listener
    }

    interface OnTransitionClickListener {
        fun onTransitionClick(view: View, fps: Int)
    }

    /**
     * Each visibility change plays a slide animation: out when GONE, in otherwise. The animation
     * is set first, so a view going GONE is still drawn while it slides out.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.GONE) {
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.anima_dialog_bottom_out))
        } else {
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.anima_dialog_bottom_in))
        }
        super.setVisibility(visibility)
    }
}
