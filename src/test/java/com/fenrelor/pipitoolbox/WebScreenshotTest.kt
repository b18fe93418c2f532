/*
 * Checks the web screenshot flow under Robolectric with native graphics, so saved pictures have
 * real pixels and sizes. Without an address the form's button stays off, and a width of 0 is sent
 * on as AUTO. Given sizes reach WebPreviewActivity, whose screenshot button must save a picture of
 * exactly 300 by 900.
 */
package com.fenrelor.pipitoolbox

import android.Manifest
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.fenrelor.pipitoolbox.ui.activity.webpage.WebPreviewActivity
import com.fenrelor.pipitoolbox.ui.activity.webpage.WebScreenshotActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A screenshot of a whole web page at the asked size. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WebScreenshotTest {
    @Test
    fun anAddressGivesAPictureOfTheAskedSizeAndNoAddressNothing() {
        val activity = Robolectric.buildActivity(WebScreenshotActivity::class.java).setup().get()
        val preview = activity.findViewById<View>(R.id.preview_btn)
        assertFalse(preview.isEnabled)
        activity.findViewById<EditText>(R.id.address_et).setText(activity.getString(R.string.server_base_url) + "agreement/user")
        // a width of 0 is no size: the page's own width is taken
        activity.findViewById<EditText>(R.id.width_et).setText("0")
        preview.performClick()
        val bundle = shadowOf(activity).nextStartedActivity.getBundleExtra(WebScreenshotActivity.KEY_URL_BUNDLE)!!
        assertEquals(WebScreenshotActivity.AUTO, bundle.getInt(WebScreenshotActivity.KEY_WEB_SCREENSHOT_WIDTH))
        activity.findViewById<EditText>(R.id.width_et).setText("300")
        activity.findViewById<EditText>(R.id.height_et).setText("900")
        // The button is on once the address and both sizes are filled in.
        assertTrue(preview.isEnabled)
        preview.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WebPreviewActivity::class.java.name, next.component!!.className)

        // These are granted before the preview screen is built, so saving the shot is not held up
        // by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
        val page = Robolectric.buildActivity(WebPreviewActivity::class.java, next).setup().get()
        page.findViewById<View>(R.id.screenshot_iv).performClick()
        // Runs three seconds of main-looper time so the page can load and the screenshot be taken
        // and saved before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val toast = ShadowToast.getTextOfLatestToast()
        assertTrue(toast, toast.startsWith("保存成功："))
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The toast ends with the saved path after two spaces. Decoding only the bounds gives
        // width and height without loading the pixels.
        BitmapFactory.decodeFile(toast.substringAfter("  "), options)
        assertEquals(300, options.outWidth)
        assertEquals(900, options.outHeight)
    }
}
