/*
 * Lets the user pick a color from a horizontal hue strip and a saturation/value plate. Both touch
 * listeners write into the shared hsv array, move their cursor, repaint the preview view and
 * notify the listener, whose last argument is true only on finger up. setColor must be called
 * before the views are initialized, because initViews decodes color into hsv and alpha. Cursor
 * positions need measured sizes, so they are first set once, after the container's first global
 * layout.
 */
package com.fenrelor.pipitoolbox.dialog

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.view.ColorPlateView
import lib.tools.core.listener.ColorPickListener
import kotlin.math.floor

/**
 * Description 颜色拾取对话框
 */
class ColorPickerDialog(context: Context) : BaseDialog(context) {

    private lateinit var colorPlateView: ColorPlateView
    private lateinit var checkColorView: View
    private lateinit var hueListView: ImageView
    private lateinit var hueCursorView: ImageView
    private lateinit var plateCursorView: ImageView
    private lateinit var containerLayout: RelativeLayout

    /**
     * 色调、饱和度和值 [hsv][FloatArray] 0--色调 1--饱和度 2--值
     */
    private val hsv = FloatArray(3)
    /**
     * Initial color from setColor; it is read only in initViews.
     */
    private var color = 0
    /**
     * Alpha is kept apart from hsv because HSVToColor always returns an opaque color.
     */
    private var alpha = 0

    var hue: Float
        get() = hsv[0]
        private set(hue) {
            hsv[0] = hue
        }

    var saturation: Float
        get() = hsv[1]
        private set(saturation) {
            hsv[1] = saturation
        }

    var value: Float
        get() = hsv[2]
        private set(value) {
            hsv[2] = value
        }

    private var listener: ColorPickListener? = null

    init {
        setDialogWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundAlpha(0.0f)
    }

    private fun getColor(): Int {
        // Keeps the RGB bits from hsv and replaces the alpha byte: hsv [0,1,1] gives 0xFFFF0000,
        // masking gives 0x00FF0000, and alpha 0x80 makes it 0x80FF0000.
        return Color.HSVToColor(hsv) and 0xffffff or (alpha shl 24)
    }

    fun setColor(color: Int): ColorPickerDialog {
        // Sets the lowest alpha bit, so 0x00FF0000 is stored as 0x01FF0000 and initViews reads
        // alpha 1. Returns this for chaining.
        this.color = color or 0x1000000
        return this
    }

    fun setListener(listener: ColorPickListener): ColorPickerDialog {
        this.listener = listener
        return this
    }

    override fun initViews() {
        containerLayout = findViewById<RelativeLayout>(R.id.container)
        colorPlateView = findViewById<ColorPlateView>(R.id.color_plate)
        checkColorView = findViewById<View>(R.id.checked_color)
        hueListView = findViewById<ImageView>(R.id.hue_list_iv)
        hueCursorView = findViewById<ImageView>(R.id.hue_cursor_iv)
        plateCursorView = findViewById<ImageView>(R.id.plate_cursor_iv)
        // Fills hsv from the initial color; hue, saturation and value read from it from here on.
        Color.colorToHSV(color, hsv)
        alpha = Color.alpha(color)
        checkColorView.setBackgroundColor(color)
        colorPlateView.setHue(hue)
        hueListView.setOnTouchListener(HueTouchListener())
        colorPlateView.setOnTouchListener(PlateTouchListener())
        // Cursors are placed after layout because measuredWidth and measuredHeight are still 0 at
        // this point.
        observeLayout(containerLayout)
    }

    override fun getLayoutId(): Int = R.layout.dialog_color_picker

    private inner class HueTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            val action = event.action
            // Other actions, such as ACTION_CANCEL, return false and leave the color unchanged.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                var x = event.x
                if (x < 0) {
                    x = 0f
                }
                if (x > hueListView.measuredWidth) {
                    // With width 360, x 0 gives hue 360, which is folded to 0 below, while the
                    // clamped right edge gives 0.001.
                    x = hueListView.measuredWidth - 0.001f // 留0.001给360°
                }
                // Hue falls from left to right: width 300 and x 75 give 360 - 1.2 × 75 = 270.
                var hue = 360f - 360f / hueListView.measuredWidth * x
                if (hue == 360f) {
                    hue = 0f
                }
                this@ColorPickerDialog.hue = hue
                colorPlateView.setHue(hue)
                layoutHueCursor()
                checkColorView.setBackgroundColor(getColor())
                // Sends the blended ARGB color; the flag is true only on ACTION_UP, so move events
                // report intermediate picks.
                listener?.onColorPicked(
                    this@ColorPickerDialog,
                    getColor(),
                    action == MotionEvent.ACTION_UP
                )
                return true
            }
            return false
        }
    }

    private inner class PlateTouchListener : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                var x = event.x
                var y = event.y
                if (x < 0) {
                    x = 0f
                }
                if (x > colorPlateView.measuredWidth) {
                    x = colorPlateView.measuredWidth.toFloat()
                }
                if (y < 0) {
                    y = 0f
                }
                if (y > colorPlateView.measuredHeight) {
                    y = colorPlateView.measuredHeight.toFloat()
                }
                // Saturation grows to the right and value falls downward: a 200×100 plate touched
                // at (50, 25) gives s 0.25 and v 0.75.
                val s = 1f / colorPlateView.measuredWidth * x
                val v = 1f - 1f / colorPlateView.measuredHeight * y
                saturation = s
                value = v
                layoutPlateCursor()
                checkColorView.setBackgroundColor(getColor())
                listener?.onColorPicked(
                    this@ColorPickerDialog,
                    getColor(),
                    action == MotionEvent.ACTION_UP
                )
                return true
            }
            return false
        }
    }

    /**
     * 监听 [containerLayout] 初始化进行游标的初始化
     */
    fun observeLayout(containerLayout: View) {
        // The listener removes itself after its first call, so this sets the cursors only once;
        // after that, the touch listeners reposition them.
        containerLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // removeOnGlobalLayoutListener exists only from API 16, and the annotation marks that.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            override fun onGlobalLayout() {
                layoutHueCursor()
                layoutPlateCursor()
                containerLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * 初始化颜色带游标的位置
     */
    private fun layoutHueCursor() {
        // Inverse of the touch mapping: width 300 and hue 270 give 300 - 270 × 300 / 360 = 75.
        val hueLocation =
            hueListView.measuredWidth - hue * hueListView.measuredWidth / 360
        // Hue 0 maps to the full width, so the cursor is drawn at the left edge instead, where a
        // touch at x 0 also yields hue 0.
        val left = if (hueLocation != hueListView.measuredWidth.toFloat()) {
            hueLocation
        } else {
            0f // 色调360等价于0
        }
        val layoutParams =
            hueCursorView.layoutParams as RelativeLayout.LayoutParams
        // Centers the cursor on the hue position, offset by the strip's own left margin when it
        // has margin params.
        layoutParams.leftMargin =
            (((hueListView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) + left - hueCursorView.measuredWidth / 2).toInt()
        // The vertical offset is the strip's top plus the cursor height, minus the container's top
        // padding.
        layoutParams.topMargin =
            hueListView.top + hueCursorView.measuredHeight - containerLayout.paddingTop
        hueCursorView.layoutParams = layoutParams
    }

    /**
     * 初始化颜色面板游标的位置
     */
    private fun layoutPlateCursor() {
        // Inverse of the plate mapping: s 0.25 and v 0.75 on a 200×100 plate give (50, 25).
        val x = saturation * colorPlateView.measuredWidth
        val y = (1 - value) * colorPlateView.measuredHeight
        val layoutParams =
            plateCursorView.layoutParams as RelativeLayout.LayoutParams
        // Subtracts half the cursor size and adds the plate's margins so the cursor's center sits
        // on the picked point.
        layoutParams.leftMargin =
            (x - floor(
                (plateCursorView.measuredWidth / 2).toDouble()
            )  + ((colorPlateView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)).toInt()
        layoutParams.topMargin =
            (y - floor(
                (plateCursorView.measuredHeight / 2).toDouble()
            )  + ((colorPlateView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)).toInt()
        plateCursorView.layoutParams = layoutParams
    }
}
