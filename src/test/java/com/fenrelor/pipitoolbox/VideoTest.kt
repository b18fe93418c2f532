/*
 * Runs the video tools end to end against real media made by ffmpeg and against the in-process
 * server from ServerRule. Before each test a 4-second 320×240 clip is generated. Each screen
 * receives it through the picker's static result listener, as if the user had chosen it. Range
 * tests fix the cut through the screen's presenter, convert, save, and measure the output with
 * ffprobe. Other tests cover the trim handles, the audio upload, frame extraction and saving, and
 * downloading a video found in a served HTML page. The ffmpeg and ffprobe programs must be on the
 * path.
 */
package com.fenrelor.pipitoolbox

import android.Manifest
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.dialog.ListBottomDialog
import com.fenrelor.pipitoolbox.ui.activity.video.BaseVideoActivity
import com.fenrelor.pipitoolbox.ui.activity.video.VideoToAudioActivity
import com.fenrelor.pipitoolbox.ui.activity.video.VideoToAudioPreviewActivity
import com.fenrelor.pipitoolbox.ui.activity.video.VideoToGifActivity
import com.blankj.utilcode.util.ClipboardUtils
import com.fenrelor.pipitoolbox.dialog.HintDialog
import com.fenrelor.pipitoolbox.ui.activity.video.VideoExtractActivity
import com.fenrelor.pipitoolbox.ui.activity.video.VideoToImgActivity
import com.fenrelor.pipitoolbox.ui.activity.video.VideoToImgSelectorSaveActivity
import com.fenrelor.pipitoolbox.utils.file.FileDirUtil
import com.fenrelor.pipitoolbox.utils.file.ScreenshotDirectory
import com.fenrelor.pipitoolbox.view.V2GiftSelectorTimeView
import com.luck.picture.lib.config.PictureSelectionConfig
import server.Raw
import com.luck.picture.lib.entity.LocalMedia
import lib.common.core.ui.presenter.VideoCutPresenter
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

/** A range of a video to a GIF and to audio; the audio's preview and upload; frames; downloads from a shared link. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * A fresh server runs for each test, started before it and stopped after, so files added to it
     * last only for that test.
     */
    @get:Rule
    val serverRule = ServerRule()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var video: File

    @Before
    fun makeVideo() {
        // The screens read and write storage and may ask for the camera, so the permissions are
        // granted before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        video = File(app.cacheDir, "clip.mp4")
        // Builds the clip from ffmpeg's generated sources: a test pattern at 10 frames per second
        // and a 440 Hz tone, cut to 4 seconds by -t. -shortest ends the file with the shorter
        // stream, and -y overwrites a clip left by an earlier test.
        val ffmpeg = ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10",
            "-f", "lavfi", "-i", "sine=frequency=440", "-t", "4", "-shortest", video.path).start()
        // A non-zero exit means ffmpeg made no clip, and the test stops here.
        assertEquals(0, ffmpeg.waitFor())
        // the picker ignores a start within 800 ms of the last one (against double taps)
        Thread.sleep(800)
    }

    /**
     * ffprobe prints only the container's duration in seconds, so the trimmed text parses as a
     * Double; any other output throws NumberFormatException.
     */
    private fun duration(file: File): Double {
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.path).start()
        return probe.inputStream.bufferedReader().readText().trim().toDouble()
    }

    /** The screen with the video picked and the range 1 s – 3 s set (as the handles do). */
    private fun <T : BaseVideoActivity> withRange(cls: Class<T>): T {
        // The select click, a looper idle and onResult stand in for the user choosing the clip in
        // the picker. The screen then builds its thumbnails, waited for up to 15 s.
        val activity = Robolectric.buildActivity(cls).setup().get()
        activity.findViewById<View>(R.id.select_video_tv).performClick()
        waitUntil { true }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = video.path; realPath = video.path }))
        waitUntil(15000) { activity.findViewById<View>(R.id.selector_time_view).visibility == View.VISIBLE }
        val thumbs = activity.findViewById<RecyclerView>(R.id.thumb_rv).adapter!!.itemCount
        // The thumbnail strip must hold 3 to 10 items for the 4-second clip.
        assertTrue(thumbs in 3..10)
        // presenter is a private field of BaseVideoActivity, so it is read by reflection.
        // getDeclaredField must be called on that class, not on the subclass under test, because
        // it finds only fields declared on the class itself.
        val presenter = BaseVideoActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(activity) as VideoCutPresenter
        // Taken with the 1 s – 3 s range in the doc above and the 2.0 s outputs checked below, the
        // second argument acts as a length: a start of 1000 ms plus 2000 ms ends at 3000 ms.
        presenter.setCutRange(1000, 2000)
        activity.findViewById<View>(R.id.next_tv).performClick()
        // After next, transition_info_view must be visible before the caller converts.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.transition_info_view).visibility)
        return activity
    }

    /** Drags a trim handle by dx: down, move, a layout pass of the bar, up. */
    private fun drag(bar: View, handle: View, dx: Float) {
        // Touches land at x = 5 in the handle's coordinates, and the move shifts by dx. The bar is
        // measured and laid out at 600 by 100 pixels between move and up, so the positions set by
        // the drag are applied before the release.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 5f + dx, 5f, 0))
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 600, 100)
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 5f + dx, 5f, 0))
    }

    @Test
    fun theTrimHandlesKeepTheirPlaceAndNeverCross() {
        val activity = Robolectric.buildActivity(VideoToGifActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.select_video_tv).performClick()
        waitUntil { true }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = video.path; realPath = video.path }))
        val bar = activity.findViewById<V2GiftSelectorTimeView>(R.id.selector_time_view)
        waitUntil(15000) { bar.visibility == View.VISIBLE }
        val left = bar.findViewById<View>(R.id.selector_time_left_iv)
        val right = bar.findViewById<View>(R.id.selector_time_right_iv)
        // two layout passes: each handle reads the bar's width from the one before
        repeat(2) { drag(bar, left, 0f); drag(bar, right, 0f) }
        // From the start, moving the left handle 200 px right puts its left edge at 200.
        drag(bar, left, 200f)
        assertEquals(200, left.left)
        // Dragging the right handle 500 px left would pass the left handle, so it stops against
        // it: its left edge equals the left handle's right edge.
        drag(bar, right, -500f)
        assertEquals(left.right, right.left)
        // With the handles touching, a further 300 px to the right is refused, and the left handle
        // stays at 200.
        drag(bar, left, 300f)
        assertEquals(200, left.left)
        // Even with the handles touching, the cut time stays above zero.
        assertTrue(bar.getTotalCutTime() > 0)
    }

    private fun convertAndSave(activity: BaseVideoActivity) {
        activity.findViewById<View>(R.id.transition_btn).performClick()
        // Conversion finishes asynchronously. save_btn turning visible, waited for up to 30 s,
        // marks the end, and the save is then triggered with wallpaper_confirm_btn.
        waitUntil(30000) { activity.findViewById<View>(R.id.save_btn).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.wallpaper_confirm_btn).performClick()
    }

    @Test
    fun aRangeBecomesAGif() {
        val activity = withRange(VideoToGifActivity::class.java)
        // The width field starts at 320, the generated clip's width.
        assertEquals("320", activity.findViewById<EditText>(R.id.width_et).text.toString())
        activity.findViewById<EditText>(R.id.fps_et).setText("10")
        convertAndSave(activity)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.preview_gif_iv).visibility)
        // The GIF's file path follows the save toast's prefix.
        val saved = File(ShadowToast.getTextOfLatestToast().removePrefix("保存成功："))
        assertEquals("gif", saved.extension)
        // The 1000 ms to 3000 ms range gives 2.0 s, allowed 0.3 s either way.
        assertEquals(2.0, duration(saved), 0.3)
    }

    @Test
    fun aRangeBecomesAudioAndTheCancelRowKeepsTheFormat() {
        val activity = withRange(VideoToAudioActivity::class.java)
        // On the audio screen fps_et holds the output format rather than a rate, and starts at
        // mp3.
        val format = activity.findViewById<EditText>(R.id.fps_et)
        assertEquals("mp3", format.text.toString())
        format.performClick()
        val dialog = ShadowDialog.getLatestDialog() as ListBottomDialog
        val rows = dialog.findViewById<RecyclerView>(R.id.dialog_recycler_view)
        // measure(0, 0) passes UNSPECIFIED specs; the layout then creates the rows, so getChildAt
        // can reach them.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        // The fourth row, index 3, is the cancel row; clicking it must leave mp3 in place.
        assertEquals("取消", (rows.getChildAt(3).findViewById<TextView>(R.id.dialog_bottom_item_name_tv)).text.toString())
        rows.getChildAt(3).performClick()
        assertEquals("mp3", format.text.toString())

        convertAndSave(activity)
        // Saving audio starts the preview screen, which receives the file as the audioPath extra.
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(VideoToAudioPreviewActivity::class.java.name, preview.component!!.className)
        val audio = File(preview.getStringExtra("audioPath")!!)
        assertEquals("mp3", audio.extension)
        assertEquals(2.0, duration(audio), 0.3)
    }

    @Test
    fun theUploadAnswersAnAddressThatServesTheAudio() {
        val audio = File(app.cacheDir, "tone.mp3")
        // A 1-second tone; its exit code is checked as the clip's is.
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "1", audio.path).start().waitFor())
        // ShadowMediaPlayer plays nothing, so the file is registered with a 1000 ms duration and
        // no preparation delay; the screen shows that duration as 00:01.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.path), ShadowMediaPlayer.MediaInfo(1000, 0))
        val intent = Intent(app, VideoToAudioPreviewActivity::class.java).putExtra("audioPath", audio.path)
        val activity = Robolectric.buildActivity(VideoToAudioPreviewActivity::class.java, intent).setup().get()
        assertEquals("00:01", activity.findViewById<TextView>(R.id.total_time_tv).text.toString())
        activity.findViewById<View>(R.id.to_network_address_btn).performClick()
        val address = activity.findViewById<TextView>(R.id.audio_address_tv)
        // The upload answers asynchronously, and the address text stays empty until it does.
        waitUntil { address.text.isNotEmpty() }
        // A separate OkHttp client fetches the address from the in-process server; the body must
        // equal the uploaded file byte for byte.
        val served = OkHttpClient().newCall(Request.Builder().url(address.text.toString()).build()).execute().body!!.bytes()
        assertArrayEquals(audio.readBytes(), served)
    }

    /** Frames of the video at the typed rate, until the screen to pick them from is started. */
    private fun frames(fps: String): VideoToImgActivity {
        // Unlike withRange, the picked media carries a duration of 4000 ms, and no range is set
        // before converting.
        val activity = Robolectric.buildActivity(VideoToImgActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.select_video_tv).performClick()
        waitUntil { true }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = video.path; realPath = video.path; duration = 4000 }))
        activity.findViewById<EditText>(R.id.fps_et).setText(fps)
        activity.findViewById<View>(R.id.transition_btn).performClick()
        val saveScreen = VideoToImgSelectorSaveActivity::class.java.name
        // Each pass drops a started intent that isn't the save screen and ends once the save
        // screen is next in the queue. Peeking leaves that intent for the caller to take.
        waitUntil(30000) {
            // the picker's own screen was started first
            shadowOf(activity).peekNextStartedActivity()?.let { if (it.component?.className != saveScreen) shadowOf(activity).nextStartedActivity }
            shadowOf(activity).peekNextStartedActivity()?.component?.className == saveScreen
        }
        return activity
    }

    @Test
    fun aFrameRateTooLargeForAnIntTakesTheDefaultSixty() {
        // 99999999999 is beyond Int's maximum of 2147483647, so, as the test's name says, the rate
        // falls back to 60. At 60 frames per second, the 4-second clip gives about 240 frames,
        // checked within 230 to 250.
        frames("99999999999")
        val frames = File(ScreenshotDirectory.getOutputDir()).listFiles()!!.size
        assertTrue("$frames frames", frames in 230..250)
    }

    @Test
    fun framesOfAVideoAreShownAndTheChosenOnesSaved() {
        val activity = frames("2")
        val frames = File(ScreenshotDirectory.getOutputDir()).listFiles()!!.size
        // At 2 frames per second, the 4-second clip gives about 8 frames, checked within 7 to 9.
        assertTrue("$frames frames", frames in 7..9)

        // nextStartedActivity takes the save screen's intent that frames left in the queue, so the
        // grid opens with the extras the video screen sent.
        val grid = Robolectric.buildActivity(VideoToImgSelectorSaveActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = grid.findViewById<RecyclerView>(R.id.img_rv)
        // Rows load asynchronously; the grid must list every extracted frame.
        waitUntil { list.adapter!!.itemCount == frames }
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        // Ticking rows 0 and 2 selects two frames, so the save must add exactly two files.
        list.getChildAt(0).findViewById<View>(R.id.selector_cb).performClick()
        list.getChildAt(2).findViewById<View>(R.id.selector_cb).performClick()
        // listFiles gives null when the pictures folder doesn't exist yet, and that counts as 0.
        val before = File(FileDirUtil.picturesDir).listFiles()?.size ?: 0
        grid.findViewById<View>(R.id.wallpaper_confirm_btn).performClick()
        (ShadowDialog.getLatestDialog() as HintDialog).findViewById<View>(R.id.dialog_confirm_btn).performClick()
        // Here the success toast is the prefix alone, with no path after it.
        waitUntil { ShadowToast.getTextOfLatestToast() == "保存成功：" }
        assertEquals(before + 2, File(FileDirUtil.picturesDir).listFiles()!!.size)

        // frames removed meanwhile can't be copied: the save says it failed
        File(ScreenshotDirectory.getOutputDir()).listFiles()!!.forEach { it.delete() }
        grid.findViewById<View>(R.id.wallpaper_confirm_btn).performClick()
        (ShadowDialog.getLatestDialog() as HintDialog).findViewById<View>(R.id.dialog_confirm_btn).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "保存失败，请重试" }
        // The failed save adds no file, so the count stays at two more than before.
        assertEquals(before + 2, File(FileDirUtil.picturesDir).listFiles()!!.size)
    }

    /**
     * The link goes in through the clipboard and the paste button, which must copy it unchanged
     * into the input before the download starts.
     */
    private fun extract(link: String): VideoExtractActivity {
        ClipboardUtils.copyText(link)
        val activity = Robolectric.buildActivity(VideoExtractActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.paste_tv).performClick()
        assertEquals(link, activity.findViewById<EditText>(R.id.input_url_et).text.toString())
        activity.findViewById<View>(R.id.download_video_btn).performClick()
        return activity
    }

    @Test
    fun aSharedPageLeadsToItsVideoWhichDownloads() {
        // This is the same base URL whose port ServerRule starts the server on.
        val base = app.getString(R.string.server_base_url)
        // Files put in the server's map are served under files/ at the base address, so
        // page.html's relative src v.mp4 resolves to the clip added here.
        serverRule.server.files["v.mp4"] = Raw("video/mp4", video.readBytes())
        serverRule.server.files["page.html"] = Raw("text/html", "<html><body><video controls src='v.mp4'></video></body></html>".toByteArray())
        extract(base + "files/page.html")
        waitUntil(15000) { ShadowToast.getTextOfLatestToast()?.startsWith("保存成功：") == true }
        // The downloaded file must match the clip byte for byte.
        assertArrayEquals(video.readBytes(), File(ShadowToast.getTextOfLatestToast().removePrefix("保存成功：")).readBytes())

        // A page with no video tag must end in the toast for a missing video.
        serverRule.server.files["empty.html"] = Raw("text/html", "<html><body>nothing here</body></html>".toByteArray())
        extract(base + "files/empty.html")
        waitUntil { ShadowToast.getTextOfLatestToast() == "没有找到视频" }
    }
}
