/*
 * Exercises the QR screens through their views under native graphics, so bitmaps hold real pixels.
 * Creating types text, clicks the create button, then waits for the preview bitmap, since it is
 * set later through the main looper. Saving reports the file path in a toast, which the test reads
 * back and decodes. Scanning writes a PNG to the cache, answers the screen's content pick with
 * that file, and checks the result dialog, or the toast for a picture without a code.
 */
package com.fenrelor.pipitoolbox

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.toolbox.core.qrcode.QrCodeEncoder
import com.fenrelor.pipitoolbox.dialog.ColorPickerDialog
import com.fenrelor.pipitoolbox.dialog.HintDialog
import com.fenrelor.pipitoolbox.ui.activity.qr.CreateQRActivity
import com.fenrelor.pipitoolbox.ui.activity.qr.ScanQRActivity
import com.fenrelor.pipitoolbox.zxing.ZXingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Creating a QR code and saving it; scanning one from a picture. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrTest {
    @Before
    fun allow() {
        // Granted before every test: saving writes to external storage and the scan screen may ask
        // for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
    }

    private fun create(text: String): Pair<CreateQRActivity, ImageView> {
        val activity = Robolectric.buildActivity(CreateQRActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.create_qr_content_et).setText(text)
        activity.findViewById<View>(R.id.create_qr_btn).performClick()
        val code = activity.findViewById<ImageView>(R.id.create_qr_show_iv)
        return activity to code
    }

    /**
     * Null while no image is set or when the drawable isn't a BitmapDrawable; the waits below poll
     * on this.
     */
    private fun ImageView.bitmap(): Bitmap? = (drawable as? BitmapDrawable)?.bitmap

    @Test
    fun createSaveAndReadBack() {
        // The text mixes ASCII and CJK characters, so the round trip also checks that non-ASCII
        // text survives encoding and decoding.
        val (activity, code) = create("https://pipi.example/工具箱")
        waitUntil { code.bitmap() != null }
        activity.findViewById<View>(R.id.create_qr_save_btn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("保存成功：") == true }
        // The toast is the fixed prefix followed by the saved file's path, so stripping the prefix
        // gives the file to read back.
        val file = File(ShadowToast.getTextOfLatestToast().removePrefix("保存成功："))
        assertTrue(file.length() > 0)
        assertEquals("https://pipi.example/工具箱", ZXingView.decodeBitmap(BitmapFactory.decodeFile(file.path)))
    }

    @Test
    fun anEmptyTextCreatesNothing() {
        val (activity, code) = create("")
        // A condition that is already true makes waitUntil idle the main looper once, so anything
        // the click posted runs before the checks.
        waitUntil { true }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.create_qr_rl).visibility)
        assertEquals(null, code.bitmap())
    }

    @Test
    fun thePickedForegroundColourRedrawsTheCode() {
        val (activity, code) = create("pipi")
        waitUntil { code.bitmap() != null }
        // Samples the middle row of the code and keeps only pixels with some alpha, giving the set
        // of drawn colours before any pick.
        val black = code.bitmap()!!.let { b -> (0 until b.width).map { b.getPixel(it, b.height / 2) }.filter { Color.alpha(it) > 0 }.toSet() }

        activity.findViewById<View>(R.id.foreground_cb).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ColorPickerDialog
        dialog.pickTopRightOfThePlate()
        waitUntil { code.bitmap()!!.let { b -> (0 until b.width).map { b.getPixel(it, b.height / 2) }.filter { Color.alpha(it) > 0 }.toSet() } != black }
        val colours = code.bitmap()!!.let { b -> (0 until b.width).map { b.getPixel(it, b.height / 2) }.filter { Color.alpha(it) > 0 }.toSet() }
        // single() throws unless the sampled row holds exactly one opaque colour, so the whole
        // code must be redrawn in the picked colour.
        val picked = colours.single()
        // Black and every grey have equal red and blue, so unequal channels show a real colour was
        // picked.
        assertNotEquals(Color.red(picked), Color.blue(picked))
        // The sampled row has transparent pixels around the code, so it is drawn over a
        // white-filled bitmap before decoding.
        assertEquals("pipi", ZXingView.decodeBitmap(code.bitmap()!!.let { b -> Bitmap.createBitmap(b.width, b.height, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE); android.graphics.Canvas(this).drawBitmap(b, 0f, 0f, null) } }))
    }

    /**
     * The picked file is returned through the same intent the screen started for a result, so
     * receiveResult routes it to that request; the screen then decodes the picture behind the Uri.
     */
    private fun scanPicture(bitmap: Bitmap): ScanQRActivity {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = Robolectric.buildActivity(ScanQRActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.scan_qr_choose_picture).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return activity
    }

    @Test
    fun scanningAPictureShowsItsTextAndOneWithoutACodeSaysSo() {
        val qr = QrCodeEncoder.syncEncodeQRCode("扫码成功 hello", 300, Color.BLACK, Color.WHITE, null)!!
        scanPicture(qr)
        val dialog = ShadowDialog.getLatestDialog() as HintDialog
        assertEquals("扫码成功 hello", dialog.findViewById<TextView>(R.id.dialog_content_tv).text.toString())
        // Confirming the result dialog copies the text, and the toast reports the copy.
        dialog.findViewById<View>(R.id.dialog_confirm_btn).performClick()
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())

        // A plain white picture holds no code, so this scan ends in the failure toast rather than
        // a dialog.
        val blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        scanPicture(blank)
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast())
    }
}
