/*
 * Draws a saturation and value square for the hue set through setHue, which stores it and redraws.
 * Each draw multiplies a vertical white-to-black gradient by a horizontal white-to-hue gradient.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * The saturation / value square of one hue: saturation grows to the right, value falls downwards.
 */
class ColorPlateView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val paint = Paint()
    /**
     * Saturation and value stay at 1, so HSVToColor gives the brightest, fully saturated colour of
     * the hue; only index 0 changes.
     */
    private val hsv = floatArrayOf(0f, 1f, 1f)

    fun setHue(hue: Float) {
        hsv[0] = hue
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val value = LinearGradient(0f, 0f, 0f, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP)
        val saturation = LinearGradient(0f, 0f, w, 0f, Color.WHITE, Color.HSVToColor(hsv), Shader.TileMode.CLAMP)
        // Multiply makes each pixel the product of both gradients: the top right is the pure hue
        // (hue 120 gives green), the top left white, and the whole bottom edge black.
        paint.shader = ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY)
        canvas.drawRect(0f, 0f, w, h, paint)
    }
}
