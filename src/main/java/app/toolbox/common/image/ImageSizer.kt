package app.toolbox.common.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.luck.picture.lib.entity.LocalMedia

/**
 * Picked pictures as bitmaps, and their size scaled to a width.
 */
object ImageSizer {
    /**
     * Decodes the file at the media's real path at full size, with no sampling.
     */
    fun loadBitmap(media: LocalMedia): Bitmap = BitmapFactory.decodeFile(AppUtils.getRealPath(media))

    /** [width, height] keeping the picture's aspect ratio */
    fun getScaledSize(width: Int, bitmap: Bitmap): IntArray =
        intArrayOf(width, (bitmap.height.toLong() * width / bitmap.width).toInt())
}
