/*
 * Builds a shareable daily card from a layout holding the week, today's date, a text body and a QR
 * image, and can save the card as a JPEG file. The week and date are filled once at construction,
 * and setContent and setQR fill the rest. saveScreenShot should run after those calls and after
 * layout, because it renders whatever size and content the view has at that moment.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.utils.DateHelper
import com.fenrelor.pipitoolbox.utils.file.FileHelper
import com.fenrelor.pipitoolbox.utils.file.ScreenshotDirectory
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.FileOutputStream
import java.util.Date

class DailyScrollView(context: Context, attrs: AttributeSet) : NestedScrollView(context, attrs) {

    private lateinit var container: RelativeLayout
    private lateinit var contentView: TextView
    private lateinit var qrView: ImageView

    init {
        inflate(context, R.layout.layout_daily_share, this)

        container = findViewById(R.id.daily_container_rl)
        val weekView = findViewById<TextView>(R.id.detail_week_tv)
        val dateView = findViewById<TextView>(R.id.detail_date_tv)
        contentView = findViewById(R.id.detail_content_tv)
        qrView = findViewById(R.id.detail_qr_iv)

        weekView.text = DateHelper.getWeek()
        dateView.text = DateHelper.getDateFormat().format(Date())
    }

    fun saveScreenShot(activity: BaseActivity, listener: OnSaveListener?) {
        activity.launch {
            // Render the content into a bitmap and write it out as a JPEG
            val path = async {
                // The bitmap takes this view's width and the inner container's height, so content
                // scrolled out of sight is captured too; a zero size, as before layout, makes
                // createBitmap throw. RGB_565 stores no alpha.
                val bitmap = Bitmap.createBitmap(width, container.height, Bitmap.Config.RGB_565)
                val canvas = Canvas(bitmap)
                draw(canvas)
                val path = ScreenshotDirectory.getDirectory() + "/" + ScreenshotDirectory.createFileName("jpg")
                FileHelper.createFile(path)
                FileOutputStream(path).use { stream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)
                    stream.flush()
                }
                path
            }
            // The listener, if there is one, receives the path only after the file has been
            // written and the stream closed.
            listener?.onSaved(path.await())
        }
    }

    fun setContent(dataList: List<*>) {
        val sb = StringBuilder()
        for (i in dataList.indices) {
            sb.append(dataList[i])
            // A blank line separates the items, with none after the last one: ["a", "b"] gives
            // "a", two newlines, then "b", and an empty list gives empty text.
            if (i != dataList.size - 1) {
                sb.appendLine().appendLine()
            }
        }
        contentView.text = sb.toString()
    }

    fun setQR(qrBitmap: Bitmap) {
        qrView.setImageBitmap(qrBitmap)
    }

    fun interface OnSaveListener {
        fun onSaved(path: String)
    }
}
