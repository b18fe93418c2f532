package com.fenrelor.pipitoolbox

import android.view.MotionEvent
import android.view.View
import com.fenrelor.pipitoolbox.dialog.ColorPickerDialog

/** Lifts a finger at the colour plate's top right corner: the hue at full saturation and value. */
fun ColorPickerDialog.pickTopRightOfThePlate() {
    val decor = window!!.decorView
    // AT_MOST lets the dialog take its own size, up to 1080×1920.
    decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
    decor.layout(0, 0, decor.measuredWidth, decor.measuredHeight)
    val plate = findViewById<View>(R.id.color_plate)
    // Only an UP is sent, at x = width and y = 0, with no DOWN before it.
    plate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, plate.width.toFloat(), 0f, 0))
}
