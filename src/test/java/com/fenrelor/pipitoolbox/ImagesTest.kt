/*
 * Tests the picture-join and text-recognition screens with solid-colour PNGs written to the cache
 * directory. The test hands pictures in through PictureSelectionConfig's static listener instead
 * of the picker's own screen. It then follows the started intents through preview, an optional
 * caption step, and save. Each save is read back by decoding the file whose path the success toast
 * reports. GraphicsMode NATIVE has Robolectric draw real pixels, so the saved sizes and colours
 * can be measured. The expected sizes are derived from the card view's width or height and the
 * pictures' 100-pixel width.
 */
package com.fenrelor.pipitoolbox

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.ui.activity.identify.EditImageActivity
import com.fenrelor.pipitoolbox.ui.activity.identify.IdentifyResultActivity
import com.fenrelor.pipitoolbox.ui.activity.identify.TextIdentifyActivity
import com.fenrelor.pipitoolbox.ui.activity.imgjoin.CaptionActivity
import com.fenrelor.pipitoolbox.ui.activity.imgjoin.ImageJoinActivity
import com.fenrelor.pipitoolbox.ui.activity.imgjoin.ImageSaveActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import toolbox.shared.core.recycler.touch.ItemDragCallback
import toolbox.shared.core.ui.adapter.ImageJoinAdapter
import java.io.File

/** Joining pictures into one, and recognising text in a photo. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImagesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun allow() {
        // Granting storage and camera up front lets the screens open their pickers without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // the picker ignores a start within 800 ms of the last one (against double taps)
        Thread.sleep(800)
    }

    /**
     * Writes a w by h bitmap filled with one colour as a lossless PNG. The returned LocalMedia has
     * path and realPath both set to that file.
     */
    private fun picture(name: String, w: Int, h: Int, color: Int): LocalMedia {
        val file = File(app.cacheDir, "$name.png")
        file.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return LocalMedia().apply { path = file.path; realPath = file.path }
    }

    /**
     * All three pictures are 100 pixels wide with different heights. In a vertical join each one
     * scales by the same factor, so the expected heights are simple ratios.
     */
    private val red = picture("red", 100, 50, Color.RED)
    private val green = picture("green", 100, 80, Color.GREEN)
    private val blue = picture("blue", 100, 30, Color.BLUE)

    /** The join screen with the three pictures picked (the picker answers through its listener). */
    private fun joinScreen(): ImageJoinActivity {
        val activity = Robolectric.buildActivity(ImageJoinActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.image_join_rv)
        // Tapping cell 0 of the empty grid opens the picker.
        grid.getChildAt(0).performClick()
        waitUntil { true }
        // The picker is set up for at most 9 pictures.
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum)
        // Calling the listener directly delivers the result as if red, green and blue had been
        // picked in that order.
        PictureSelectionConfig.listener.onResult(mutableListOf(red, green, blue))
        waitUntil { true }
        // the picker's own screen, started by the tap, is not followed
        while (shadowOf(activity).nextStartedActivity != null) continue
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        // The grid then holds the three pictures plus one more cell.
        assertEquals(4, grid.childCount)
        return activity
    }

    /** Preview → (caption →) save; the saved picture. */
    private fun save(intent: android.content.Intent): Pair<Bitmap, View> {
        val screen = Robolectric.buildActivity(ImageSaveActivity::class.java, intent).setup().get()
        waitUntil { true }
        // Clearing the toasts keeps a success toast from an earlier save from satisfying the wait
        // below.
        ShadowToast.reset()
        screen.findViewById<View>(R.id.save_btn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("保存成功：") == true }
        // The toast text after the prefix is the saved file's path.
        val file = ShadowToast.getTextOfLatestToast().removePrefix("保存成功：")
        // Returns the decoded picture together with the card view, whose size the tests use to
        // compute the expected dimensions.
        return BitmapFactory.decodeFile(file) to screen.findViewById(R.id.card_view)
    }

    @Test
    fun joinVerticallyAndHorizontally() {
        val activity = joinScreen()
        activity.findViewById<View>(R.id.image_join_preview_btn).performClick()
        val (vertical, card) = save(shadowOf(activity).nextStartedActivity)
        val w = card.width
        assertEquals(w, vertical.width)
        // Vertical: each picture is scaled to the card width w, so its height becomes w*h/100. For
        // w=1000 that gives 500+800+300=1600. The tolerance of 3 allows for rounding on each of
        // the three pictures.
        assertTrue(Math.abs(w * 50 / 100 + w * 80 / 100 + w * 30 / 100 - vertical.height) <= 3)

        activity.findViewById<View>(R.id.image_join_horizontal_rb).performClick()
        activity.findViewById<View>(R.id.image_join_preview_btn).performClick()
        val (horizontal, card2) = save(shadowOf(activity).nextStartedActivity)
        val h = card2.height
        assertEquals(h, horizontal.height)
        // Horizontal: each picture is scaled to the card height h, so its width becomes
        // h*100/height. For h=300 that gives 600+375+1000=1975, give or take 3.
        assertTrue(Math.abs(h * 100 / 50 + h * 100 / 80 + h * 100 / 30 - horizontal.width) <= 3)
    }

    @Test
    fun captionModeKeepsTheSeekBarsShareOfTheFollowingPictures() {
        val activity = joinScreen()
        activity.findViewById<View>(R.id.image_join_caption_rb).performClick()
        activity.findViewById<View>(R.id.image_join_preview_btn).performClick()
        val caption = Robolectric.buildActivity(CaptionActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitUntil { true }
        val preview = caption.findViewById<View>(R.id.preview_iv)
        // Progress 50 sets the mask to half the preview's height; for a preview 400 tall the mask
        // is 200.
        caption.findViewById<SeekBar>(R.id.seek_bar).progress = 50
        val mask = caption.findViewById<View>(R.id.mark_view).layoutParams.height
        assertEquals((preview.height / 100f * 50).toInt(), mask)

        caption.findViewById<View>(R.id.next_btn).performClick()
        val next = shadowOf(caption).nextStartedActivity
        // The mask height is passed on unchanged as the "captionHeight" extra.
        assertEquals(mask, next.getIntExtra("captionHeight", 0))
        val (joined, card) = save(next)
        // The first picture is kept whole at card width (w*50/100), and each of the two following
        // pictures adds a strip one mask tall. For w=1000 and mask 200 that gives 500+400=900.
        assertEquals(card.width * 50 / 100 + 2 * mask, joined.height)
    }

    @Test
    fun deletingAndReorderingChangeTheResult() {
        val activity = joinScreen()
        val grid = activity.findViewById<RecyclerView>(R.id.image_join_rv)
        // The delete icon on the first row removes red, leaving green and blue.
        grid.getChildAt(0).findViewById<View>(R.id.item_delete_iv).performClick()
        val adapter = grid.adapter as ImageJoinAdapter
        assertEquals(listOf(green, blue), adapter.getData())
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        // Calling onMove with the holders at positions 0 and 1 swaps them, as a drag would.
        ItemDragCallback(adapter).onMove(grid, grid.findViewHolderForAdapterPosition(0)!!, grid.findViewHolderForAdapterPosition(1)!!)
        assertEquals(listOf(blue, green), adapter.getData())

        activity.findViewById<View>(R.id.image_join_preview_btn).performClick()
        val (joined, card) = save(shadowOf(activity).nextStartedActivity)
        // After the swap, blue (30) comes before green (80), both scaled to the card width.
        assertEquals(card.width * 30 / 100 + card.width * 80 / 100, joined.height)
        // JPEG: the channel that makes the colour
        assertTrue(Color.blue(joined.getPixel(joined.width / 2, 2)) > 200 && Color.green(joined.getPixel(joined.width / 2, 2)) < 50)
        // Three pixels above the bottom edge lies inside green, which is now the last picture.
        assertTrue(Color.green(joined.getPixel(joined.width / 2, joined.height - 3)) > 200 && Color.blue(joined.getPixel(joined.width / 2, joined.height - 3)) < 50)
    }

    @Test
    fun recognisingAPhotoShowsTheLicenceErrorAndTheResultScreenCopies() {
        val identify = Robolectric.buildActivity(TextIdentifyActivity::class.java).setup().get()
        identify.findViewById<View>(R.id.album_tv).performClick()
        waitUntil { true }
        // The album pick is delivered through the same static listener, here a 300 by 400 white
        // picture.
        PictureSelectionConfig.listener.onResult(mutableListOf(picture("text", 300, 400, Color.WHITE)))
        var edit = shadowOf(identify).nextStartedActivity
        // Other screens may be started first, so the test skips intents until it reaches the one
        // for EditImageActivity.
        while (edit.component?.className != EditImageActivity::class.java.name) edit = shadowOf(identify).nextStartedActivity
        assertEquals(EditImageActivity::class.java.name, edit.component!!.className)
        val editor = Robolectric.buildActivity(EditImageActivity::class.java, edit).setup().get()
        waitUntil { true }
        editor.findViewById<View>(R.id.start_identify_btn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "识别失败，请重试" }
        // After the failure toast the identify button is enabled again, so the user can retry.
        assertTrue(editor.findViewById<View>(R.id.start_identify_btn).isEnabled)

        val result = Robolectric.buildActivity(IdentifyResultActivity::class.java,
            android.content.Intent(app, IdentifyResultActivity::class.java).putExtra("identifyResult", "  识别的文字\n")).setup().get()
        result.findViewById<View>(R.id.copy_btn).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("识别的文字", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
