/*
 * Draws two filled circles on the vertical centre line, the separator dots between clock digits,
 * using a colour and radius read from attributes or set later through the setters.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.utils.AppUtils

class ClockTimeDividerView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val paint = Paint()

    private var bgColor: Int
    private var radius: Float

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClockTimeDividerView)
        val bgColorRes = typedArray.getResourceId(R.styleable.ClockTimeDividerView_ctdv_bg_color, R.color.black_00_color)
        // getDimension returns pixels, so when the attribute is absent the radius is 10 px.
        radius = typedArray.getDimension(R.styleable.ClockTimeDividerView_ctdv_radius, 10F)
        typedArray.recycle()

        bgColor = AppUtils.getColor(bgColorRes)

        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val cx = width / 2F
        val cy = height / 2F

        paint.color = bgColor

        // The dots sit at a quarter and at three quarters of the height; for a view 100 px tall cy
        // is 50, so the centres fall at y 25 and y 75.
        canvas?.drawCircle(cx, cy / 2, radius, paint)

        canvas?.drawCircle(cx, cy + cy / 2, radius, paint)
    }

    fun setRadius(radius: Float) {
        this.radius = radius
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

}
