/*
 * Renders one flip-clock style digit card: a rounded background, a centred text value, a mask over
 * the upper half and two small notches beside the middle line. Colours and text size come from
 * styled attributes in init. The setters replace them and request a redraw, except setCorner,
 * which only stores the radius for the next draw. setText skips the redraw when the text has not
 * changed.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.blankj.utilcode.util.SizeUtils

class ClockTimeView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val rect = RectF()
    private val paint = Paint()
    private val textBounds = Rect()

    private var text = "0"
    private var bgColor: Int
    private var maskColor: Int
    private var textColor: Int
    private var textSize: Float
    private var padding: Float
    private var corner = 15F
    /**
     * These notch sizes are fixed pixels: each notch runs notchWidth in from one side edge and
     * notchHeight up from the middle line.
     */
    private val notchWidth = 8F
    private val notchHeight = 5F


    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClockTimeView)
        val bgColorRes = typedArray.getResourceId(R.styleable.ClockTimeView_ctv_bg_color, R.color.time_bg_color)
        val maskColorRes = typedArray.getResourceId(R.styleable.ClockTimeView_ctv_mask_color, R.color.time_mask_color)
        padding = typedArray.getDimension(R.styleable.ClockTimeView_ctv_padding, 10F)
        val textColorRes = typedArray.getResourceId(R.styleable.ClockTimeView_ctv_text_color, R.color.white_ff_color)
        // The text size is passed through dp2px both here and in setTextSize, so values from XML and
        // from code are converted the same way.
        textSize = SizeUtils.dp2px(typedArray.getDimension(R.styleable.ClockTimeView_ctv_text_size, 50F)).toFloat()
        typedArray.recycle()

        bgColor = AppUtils.getColor(bgColorRes)
        maskColor = AppUtils.getColor(maskColorRes)
        textColor = AppUtils.getColor(textColorRes)

        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val cx = width / 2F
        val cy = height / 2F

        paint.color = bgColor
        rect.set(0F, 0F, width * 1F, height * 1F)
        canvas?.drawRoundRect(rect, corner, corner, paint)

        paint.color = textColor
        paint.textSize = textSize
        paint.textAlign = Paint.Align.CENTER
        // The bounds are measured after the size and alignment above are set, so the offset used
        // below matches the glyphs actually drawn.
        paint.getTextBounds(text, 0, text.length, textBounds)
        // drawText takes a baseline, so adding half the measured height roughly centres the
        // glyphs; height() is an Int and the division truncates, so a glyph 35 px tall puts the
        // baseline 17 px below cy.
        canvas?.drawText(text, cx, cy + textBounds.height() / 2, paint)

        // Mask over the upper half
        rect.set(0F, 0F, width * 1F, cy)
        paint.color = maskColor
        // This is drawn after the text, so the mask covers the upper half of the digit as well as
        // the background.
        canvas?.drawRoundRect(rect, corner, corner, paint)

        // Small notches on both sides of the middle line
        rect.top = cy - corner
        // The notches are drawn in a layer of their own, composited by the restore below.
        val layer = canvas?.saveLayer(rect, paint)
        paint.color = AppUtils.getColor(R.color.white_ff_color)
        rect.set(0F, cy - notchHeight, notchWidth, cy)
        canvas?.drawRect(rect, paint)
        rect.set(width - notchWidth, cy - notchHeight, width * 1F, cy)
        canvas?.drawRect(rect, paint)
        layer?.let { canvas.restoreToCount(it) }
    }

    fun setCorner(corner: Float) {
        this.corner = corner
    }

    fun setText(text: String) {
        if (this.text != text) {
            this.text = text
            invalidate()
        }
    }

    fun setMaskColor(color: Int) {
        this.maskColor = color
        invalidate()
    }

    fun setBgColor(bgColor: String) {
        this.bgColor = Color.parseColor(bgColor)
        invalidate()
    }

    fun setBgColor(color: Int) {
        this.bgColor = color
        invalidate()
    }

    fun setTextColor(textColor: String) {
        this.textColor = Color.parseColor(textColor)
        invalidate()
    }

    fun setTextColor(color: Int) {
        this.textColor = color
        invalidate()
    }

    fun setTextSize(textSize: Float) {
        this.textSize = SizeUtils.dp2px(textSize).toFloat()
        invalidate()
    }
}
