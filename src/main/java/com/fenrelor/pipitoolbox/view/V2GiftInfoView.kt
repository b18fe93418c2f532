/*
 * Collects output settings in one of two modes chosen by setMode. Mode 1 shows width, height and
 * fps fields with a ratio lock, and any other mode hides them and turns the fps field into a
 * read-only format picker. The width, height and lock views are looked up only in setupPixelMode,
 * so setSize, setPixelWidth, setPixelHeight and the size getters need setMode(1) first. Taps on
 * the fields, default labels, lock and button all go through onClick, and the button hides the
 * panel and hands the values to the ConfirmListener.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrelor.pipitoolbox.listener.SimpleTextWatcher
import com.blankj.utilcode.util.KeyboardUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.ListBottomDialog
import com.blankj.utilcode.util.SizeUtils

class V2GiftInfoView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), View.OnClickListener {

    /**
     * Longer side over shorter side, set by setSize; 1920x1080 gives about 1.778. It stays 0 until
     * setSize runs.
     */
    private var aspectRatio = 0f
    private val defaultFps = 60
    private val defaultHeight = 480
    private val defaultWidth = 320
    private val fpsDefaultText: TextView
    private var fpsEditText: EditText
    private var imageHeight = 0
    private var imageWidth = 0
    private lateinit var lockIcon: ImageView
    private var confirmListener: ConfirmListener? = null
    /**
     * 1 means pixel mode, any other value format mode; onClick reads it again when the button is
     * pressed.
     */
    private var mode = 1
    private var transitionButton: Button
    private lateinit var widthEditText: EditText
    private lateinit var heightEditText: EditText

    /**
     * Only views present in both modes are bound here.
     */
    init {
        val dp20 = SizeUtils.dp2px(20f)
        inflate(context, R.layout.layout_v_2_gif_info_view, this)
        setBackgroundResource(R.drawable.shape_white_solid_top_10_bg)
        setPadding(dp20, dp20, dp20, dp20)
        fpsEditText = findViewById(R.id.fps_et)
        transitionButton = findViewById(R.id.transition_btn)
        fpsDefaultText = findViewById(R.id.fps_default_tv)
        transitionButton.setOnClickListener(this)
    }

    private fun showFormatDialog(v: View) {
        ListBottomDialog.getFileTypeItems().let { list ->
            ListBottomDialog.create(context).setEntitiesWithCancel(list).setListener { dialog, which: Int ->
                // the last row is the appended cancel row, not a format
                if (which < list.size - 1) list[which].name.also {
                    // In format mode the fps field holds the format name, and onClick passes this
                    // text as format.
                    fpsEditText.setText(it)
                }
            }.setTitleRes(R.string.selector_audio_format).display()
        }
    }

    /**
     * Making the field unfocusable stops the keyboard, so a tap reaches the click listener and
     * opens the dialog.
     */
    private fun setupAudioMode() {
        findViewById<RelativeLayout>(R.id.wh_rl).visibility = View.GONE
        findViewById<TextView>(R.id.fps_tv).visibility = View.GONE
        fpsDefaultText.visibility = View.GONE
        fpsEditText.apply {
            setText("mp3")
            isFocusable = false
            isFocusableInTouchMode = false
            setOnClickListener {
                showFormatDialog(it)
            }
        }
    }

    /**
     * An empty field, or text that is no Int, falls back to 60 (the sizes to their defaults).
     */
    val fps: Int
        get() {
            val text = fpsEditText.text.toString()
            return text.toIntOrNull() ?: defaultFps
        }

    val pixelHeight: Int
        get() {
            // Throws if setupPixelMode has not run, because heightEditText is lateinit.
            val text = heightEditText.text.toString()
            return text.toIntOrNull() ?: defaultHeight
        }

    val pixelWidth: Int
        get() {
            val text = widthEditText.text.toString()
            return text.toIntOrNull() ?: defaultWidth
        }

    private fun setupPixelMode() {
        widthEditText = findViewById(R.id.width_et)
        heightEditText = findViewById(R.id.height_et)
        lockIcon = findViewById(R.id.lock_iv)
        findViewById<TextView>(R.id.pixel_default_tv).setOnClickListener(this)
        fpsDefaultText.setOnClickListener(this)
        lockIcon.apply {
            isSelected = true
            setOnClickListener(this@V2GiftInfoView)
        }
        fpsEditText.setText(defaultFps.toString())
        widthEditText.setOnClickListener(this)
        heightEditText.setOnClickListener(this)
        // While the lock is selected, editing one side updates the other to keep the aspect ratio
        widthEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                if (widthEditText.isFocusable && lockIcon.isSelected && editable != null && editable.toString().trim().isNotEmpty()) {
                    val intValue = editable.toString().toIntOrNull() ?: return
                    if (imageWidth > imageHeight) {
                        // Example, setSize(1920, 1080): typing width 960 gives 1080 - (1920 - 960)
                        // / 1.778 = 540. toInt truncates any fraction.
                        heightEditText.setText(Math.abs(imageHeight - (imageWidth - intValue) / aspectRatio).toInt().toString())
                    } else {
                        // Example, setSize(1080, 1920): typing width 540 gives 1920 - (1080 - 540)
                        // * 1.778 = 960.
                        heightEditText.setText(Math.abs(imageHeight - (imageWidth - intValue) * aspectRatio).toInt().toString())
                    }
                }
            }
        })
        heightEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                if (heightEditText.isFocusable && lockIcon.isSelected && editable != null && editable.toString().trim().isNotEmpty()) {
                    val intValue = editable.toString().toIntOrNull() ?: return
                    if (imageWidth > imageHeight) {
                        // Example, setSize(1920, 1080): typing height 540 gives 1920 - (1080 -
                        // 540) * 1.778 = 960.
                        widthEditText.setText(Math.abs(imageWidth - (imageHeight - intValue) * aspectRatio).toInt().toString())
                    } else {
                        widthEditText.setText(Math.abs(imageWidth - (imageHeight - intValue) / aspectRatio).toInt().toString())
                    }
                }
            }
        })
    }

    /**
     * Pixel mode must be set before any size call, since it binds the lateinit size views.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        if (mode == 1) setupPixelMode() else setupAudioMode()
        setBtnText(R.string.v_2_gif_start_transition)
    }

    fun setSize(width: Int, height: Int) {
        // Equal sides give 1. The image sizes are stored before the setText calls, because those
        // calls can fire the lock watchers, which read them; with the new sizes in place the
        // difference is 0 and the other field gets its own value back.
        aspectRatio = if (width > height) width.toFloat() / height
        else height.toFloat() / width
        imageWidth = width
        imageHeight = height
        widthEditText.setText(width.toString())
        heightEditText.setText(height.toString())
    }

    /**
     * A tap on a size field makes only that field focusable and opens the keyboard, which picks
     * the field whose watcher drives the other.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.width_et -> {
                heightEditText.run {
                    isFocusable = false
                    isFocusableInTouchMode = false
                }
                widthEditText.run {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                    requestFocusFromTouch()
                }
                KeyboardUtils.showSoftInput(widthEditText)
            }
            R.id.height_et -> {
                widthEditText.run {
                    isFocusable = false
                    isFocusableInTouchMode = false
                }
                heightEditText.run {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                    requestFocusFromTouch()
                }
                KeyboardUtils.showSoftInput(heightEditText)
            }
            // Both fields are made unfocusable first so that neither watcher rewrites the other
            // while the defaults are written.
            R.id.pixel_default_tv -> {
                widthEditText.run {
                    isFocusable = false
                    isFocusableInTouchMode = false
                }
                heightEditText.run {
                    isFocusable = false
                    isFocusableInTouchMode = false
                }
                // The larger default goes on the longer side: a landscape image gets 480 x 320,
                // anything else 320 x 480.
                if (imageWidth > imageHeight) {
                    widthEditText.setText(defaultHeight.toString())
                    heightEditText.setText(defaultWidth.toString())
                } else {
                    widthEditText.setText(defaultWidth.toString())
                    heightEditText.setText(defaultHeight.toString())
                }
            }
            R.id.fps_default_tv -> {
                fpsEditText.setText(defaultFps.toString())
            }
            R.id.lock_iv -> {
                lockIcon.run {
                    isSelected = !isSelected
                }
            }
            // Mode 1 passes size and fps with an empty format; other modes pass zeros and the
            // format text.
            R.id.transition_btn -> {
                visibility = View.GONE
                if (mode == 1) confirmListener?.onConfirm(view, pixelWidth, pixelHeight, fps, "")
                else confirmListener?.onConfirm(view, 0, 0, 0, fpsEditText.text.toString())
            }
        }
    }

    fun setBtnText(resId: Int) {
        transitionButton.setText(resId)
    }

    fun setOnConfirmClickListener(confirmListener: ConfirmListener) {
        this.confirmListener = confirmListener
    }

    /**
     * This goes through the height watcher, so with the lock selected and this field focusable the
     * width follows.
     */
    fun setPixelHeight(height: Int) {
        heightEditText.setText(height.toString())
    }

    fun setPixelWidth(width: Int) {
        widthEditText.setText(width.toString())
    }

    /**
     * Every visibility change plays a slide animation. Any value other than GONE, including
     * INVISIBLE, plays the in animation. The animation is set first, so a view going GONE is still
     * drawn while it slides out.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == GONE) startAnimation(AnimationUtils.loadAnimation(context, R.anim.anima_dialog_bottom_out))
        else startAnimation(AnimationUtils.loadAnimation(context, R.anim.anima_dialog_bottom_in))
        super.setVisibility(visibility)
    }

    /**
     * Receives the chosen values when the transition button is pressed.
     */
    interface ConfirmListener {
        fun onConfirm(view: View?, width: Int, height: Int, fps: Int, format: String?)
    }
}
