package toolbox.shared.core.widget

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.toolbox.common.image.ImageSizer
import com.luck.picture.lib.entity.LocalMedia

/**
 * One picture of a joined strip. Vertical (1) and caption (3) strips are w wide, a horizontal (2)
 * strip is h high; in caption mode every picture after the first shows only its bottom
 * captionHeight pixels, its subtitle.
 */
class JoinImageView(
    context: Context, w: Int, h: Int, orientationFlag: Int, index: Int, media: LocalMedia, captionHeight: Int
) : AppCompatImageView(context) {
    init {
        val source = ImageSizer.loadBitmap(media)
        val (width, height) = if (orientationFlag == 2) {
            // Long avoids overflow. E.g. 4000x3000 at h 600 becomes 800x600.
            intArrayOf((source.width.toLong() * h / source.height).toInt(), h)
        } else {
            ImageSizer.getScaledSize(w, source)
        }.let { it[0] to it[1] }
        var bitmap = Bitmap.createScaledBitmap(source, width, height, true)
        // A captionHeight outside 1 until height keeps the whole picture, since the crop must fit
        // inside it.
        if (orientationFlag == 3 && index > 0 && captionHeight in 1 until height) {
            // Keeps the bottom strip: height 800 with captionHeight 120 keeps rows 680 to 799.
            bitmap = Bitmap.createBitmap(bitmap, 0, height - captionHeight, width, captionHeight)
        }
        // The view takes the bitmap's exact pixel size.
        layoutParams = LinearLayoutCompat.LayoutParams(bitmap.width, bitmap.height)
        scaleType = ScaleType.FIT_XY
        setImageBitmap(bitmap)
    }
}
