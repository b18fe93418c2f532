package app.toolbox.core.qrcode

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/**
 * Encodes text as a QR code bitmap (zxing).
 */
object QrCodeEncoder {
    /**
     * A size × size bitmap in the two colours, with the logo (if any) over its middle fifth; the
     * high error-correction level keeps a code with a logo readable. Null when the text can't be
     * encoded.
     */
    fun syncEncodeQRCode(content: String, size: Int, foregroundColor: Int, backgroundColor: Int, logo: Bitmap?): Bitmap? {
        // MARGIN 1 leaves a one-module quiet zone; utf-8 lets non-ASCII text encode.
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "utf-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        } catch (e: WriterException) {
            return null
        }
        // Row-major: index i is column i % size, row i / size; e.g. size 300, i 301 is (1, 1).
        val pixels = IntArray(size * size) { i -> if (matrix[i % size, i / size]) foregroundColor else backgroundColor }
        // Bitmaps made from a pixel array are immutable; Canvas needs the mutable copy.
        val bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        if (logo != null) {
            // e.g. size 500 gives a 100 px logo inset 200 px from each side.
            val logoSize = size / 5
            val left = (size - logoSize) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, left, left + logoSize, left + logoSize), null)
        }
        return bitmap
    }
}
