/*
 * Renders a view off screen into a PNG file and returns that file. A view that was never laid out
 * is first measured and laid out at the display's full size.
 */
package com.fenrelor.pipitoolbox

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import java.io.File

/** Writes a view (a window's decor view) as a PNG under target/screenshots. */
object Screenshots {
    fun write(view: View, name: String): File {
        if (view.width == 0 || view.height == 0) {
            val dm = view.resources.displayMetrics
            view.measure(
                View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // Filled white first, so transparent parts of the view come out white in the PNG.
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        // The screenshot.dir system property replaces the default folder; mkdirs creates it when
        // missing.
        val dir = File(System.getProperty("screenshot.dir") ?: "target/screenshots")
        dir.mkdirs()
        val file = File(dir, name)
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
