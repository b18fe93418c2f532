/*
 * Tests format conversion end to end under Robolectric, using real files in the shadowed external
 * storage and the host's ffmpeg and ffprobe to create the input and measure the output. Before
 * each test, a one-second 320x240 test-pattern clip is made, together with an "out" folder and a
 * plain file beside it, and storage permissions are granted. Tests then drive
 * FormatConvertActivity or the legacy MainActivity. The input file is chosen by answering the
 * screen's GET_CONTENT request. The output folder is chosen by building the folder screen from the
 * started intent and handing its result back. Outputs are checked by extension and by the width
 * and height that ffprobe reports.
 */
package com.fenrelor.pipitoolbox

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.dialog.AppUpdateDialog
import com.fenrelor.pipitoolbox.dialog.HintDialog
import com.fenrelor.pipitoolbox.ui.activity.convert.FormatConvertActivity
import com.fenrelor.pipitoolbox.ui.activity.convert.OutputDirActivity
import com.fenrelor.pipitoolbox.utils.file.FileDirUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowToast
import server.Raw
import java.io.File

/** Format conversion through both screens, with the FFmpeg replacement running Debian's ffmpeg. */
@RunWith(RobolectricTestRunner::class)
class ConvertTest {
    @get:Rule
    val serverRule = ServerRule()

    /**
     * The shadowed external storage root; files below it are real files on the host, so ffmpeg can
     * read and write them.
     */
    private val root = Environment.getExternalStorageDirectory()
    private lateinit var video: File
    private lateinit var outDir: File

    @Before
    fun makeVideo() {
        // The Movies folder is created first, because ffmpeg does not create missing parent
        // directories.
        video = File(root, "Movies/my clip.mp4").apply { parentFile!!.mkdirs() }
        outDir = File(root, "out").apply { mkdirs() }
        // A plain file at the root, so the folder list can be checked to leave it out.
        File(root, "notes.txt").writeText("not a folder")
        // lavfi's testsrc generates 320x240 frames at 10 fps for 1 s. -y overwrites an existing
        // file. -v error keeps the merged, unread output small.
        val ffmpeg = ProcessBuilder(
            "ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10", "-t", "1", video.path
        ).redirectErrorStream(true).start()
        // A failed clip fails the test here, before any screen depends on the file.
        assertEquals(0, ffmpeg.waitFor())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun size(file: File): String {
        // Prints only the first video stream's size as "width,height", for example "320,240" for
        // the input clip.
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height", "-of", "csv=p=0", file.path).start()
        return probe.inputStream.bufferedReader().readText().trim()
    }

    private fun Activity.text(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * outDir always exists here, since makeVideo creates it before every test.
     */
    private fun outputs() = outDir.listFiles()!!.toList()

    /** Picks the file and the output folder on the current screen (folder through OutputDirActivity). */
    private fun pickOnCurrentScreen(activity: FormatConvertActivity) {
        activity.findViewById<View>(R.id.select_file_tv).performClick()
        // nextStartedActivityForResult removes the queued request, so the answer must reuse its
        // intent for the screen to match the result.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        assertEquals("my clip.mp4", activity.findViewById<TextView>(R.id.select_file_tv).text.toString())

        activity.findViewById<View>(R.id.select_dir_tv).performClick()
        val dirIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val dirs = Robolectric.buildActivity(OutputDirActivity::class.java, dirIntent).setup().get()
        clickFolderOut(dirs)
        // The folder screen finishes with result code 1, not RESULT_OK (-1), and the same code is
        // passed on to the converting screen.
        assertEquals(1, shadowOf(dirs).resultCode)
        shadowOf(activity).receiveResult(dirIntent, 1, shadowOf(dirs).resultIntent)
        assertEquals(outDir.absolutePath, activity.findViewById<TextView>(R.id.select_dir_tv).text.toString())
    }

    /** Clicks the folder "out" in a folder list, which shows the folders of the storage root and no plain file. */
    private fun clickFolderOut(dirs: Activity) {
        val list = dirs.findViewById<RecyclerView>(R.id.dir_rv)
        var rows = emptyList<TextView>()
        waitUntil {
            // The list fills after the folder scan, so each poll measures it with unspecified
            // sizes and lays it out again until "out" is bound.
            list.measure(0, 0); list.layout(0, 0, 1000, 3000)
            rows = (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.item_dir_name_tv) }
            rows.any { it.text == "out" }
        }
        assertTrue(rows.none { it.text == "notes.txt" })
        rows.first { it.text == "out" }.performClick()
    }

    @Test
    fun currentScreenConvertsAndScales() {
        val activity = Robolectric.buildActivity(FormatConvertActivity::class.java).setup().get()
        pickOnCurrentScreen(activity)
        activity.text(R.id.target_format_et, "mkv")
        activity.text(R.id.com_ratio_et, "50")
        val start = activity.findViewById<Button>(R.id.start_conversion_btn)
        start.performClick()
        // The button stays disabled while a conversion runs and is enabled again when it ends.
        assertTrue(!start.isEnabled)
        // The wait gets a larger limit because an external ffmpeg does the work.
        waitUntil(30000) { activity.findViewById<View>(R.id.conversion_suc_hint_tv).visibility == View.VISIBLE }
        assertTrue(start.isEnabled)
        val out = outputs().single()
        assertEquals("mkv", out.extension)
        // A ratio of 50 halves 320x240 to 160x120, and the container follows the typed format.
        assertEquals("160,120", size(out))
    }

    /** A provider whose item has no value in its data column, as on recent Android. */
    class NoDataProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf("_data")).apply { addRow(arrayOf<Any?>(null)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun aProvidersFileIsTakenByItsPathOrNotAtAll() {
        // The provider is registered with the documents-provider intent filter, so
        // DocumentsContract treats URIs with this authority as document URIs.
        val authority = "com.android.providers.downloads.documents"
        val provider = ComponentName("com.android.providers.downloads", "DownloadStorageProvider")
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packages.addOrUpdateProvider(ProviderInfo().apply { this.authority = authority; packageName = provider.packageName; name = provider.className })
        packages.addIntentFilterForProvider(provider, IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        val activity = Robolectric.buildActivity(FormatConvertActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.select_file_tv).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val name = activity.findViewById<TextView>(R.id.select_file_tv)
        val hint = name.text.toString()
        // no path in the data column: nothing is taken
        Robolectric.setupContentProvider(NoDataProvider::class.java, "nodata")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://nodata/1")))
        // The label keeps its hint text, which shows the pick was ignored.
        assertEquals(hint, name.text.toString())
        // A document id of "raw:" followed by the clip's path; the test expects the screen to take
        // the file from that path and show its name.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(DocumentsContract.buildDocumentUri(authority, "raw:" + video.path)))
        assertEquals("my clip.mp4", name.text.toString())
    }

    @Test
    fun badInputStartsNothingAndARejectedCommandShowsTheFailure() {
        val activity = Robolectric.buildActivity(FormatConvertActivity::class.java).setup().get()
        pickOnCurrentScreen(activity)
        val start = activity.findViewById<Button>(R.id.start_conversion_btn)
        // Four invalid pairs: an empty format, ratios of 9 and 1001, and an empty ratio. A
        // progress bar that stays GONE shows that no conversion started.
        for ((format, ratio) in listOf("" to "50", "mkv" to "9", "mkv" to "1001", "mkv" to "")) {
            activity.text(R.id.target_format_et, format)
            activity.text(R.id.com_ratio_et, ratio)
            start.performClick()
            assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar).visibility)
        }
        // "xyz" passes the screen's checks, but ffmpeg rejects it. The failure arrives as a toast,
        // and the success hint stays hidden.
        activity.text(R.id.target_format_et, "xyz")
        activity.text(R.id.com_ratio_et, "50")
        start.performClick()
        waitUntil(30000) { start.isEnabled }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Unable to find a suitable output format"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.conversion_suc_hint_tv).visibility)
    }

    @Test
    fun legacyScreenConvertsAndShowsTheOutput() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { true }
        // No dialog has opened on start in this test's setup.
        assertNull(ShadowDialog.getLatestDialog())

        activity.findViewById<View>(R.id.select_file_tv).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The legacy screen asks for the file with request code 5.
        assertEquals(5, pick.requestCode)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))

        activity.findViewById<View>(R.id.select_dir_tv).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val dirIntent = shadowOf(activity).nextStartedActivityForResult.intent
        val dirs = Robolectric.buildActivity(DirActivity::class.java, dirIntent).setup().get()
        clickFolderOut(dirs)
        // The folder screen's own result code and intent are handed back unchanged.
        shadowOf(activity).receiveResult(dirIntent, shadowOf(dirs).resultCode, shadowOf(dirs).resultIntent)

        activity.text(R.id.target_format_et, "avi")
        // A ratio of 200 doubles 320x240 to 640x480.
        activity.text(R.id.com_ratio_et, "200")
        activity.findViewById<View>(R.id.start_conversion_btn).performClick()
        val look = activity.findViewById<View>(R.id.look_file_btn)
        waitUntil(30000) { look.visibility == View.VISIBLE }
        val out = outputs().single()
        assertEquals("640,480", size(out))

        look.performClick()
        (ShadowDialog.getLatestDialog() as HintDialog).findViewById<View>(R.id.dialog_confirm_btn).performClick()
        // The file is opened through a chooser, and EXTRA_INTENT holds the actual ACTION_VIEW
        // intent whose data names the output file.
        val view = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.data.toString().endsWith(out.name))
    }

    @Test
    fun theUpdateCheckDownloadsANewerApk() {
        // A 50,000-byte body with a repeating byte pattern, served as an apk.
        serverRule.server.files["new.apk"] = Raw("application/octet-stream", ByteArray(50_000) { it.toByte() })
        // Points the update answer at the file served just above.
        serverRule.server.appUpdate = MainApplication.instance.getString(R.string.server_base_url) + "files/new.apk"
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var hint: HintDialog? = null
        waitUntil { hint = ShadowDialog.getLatestDialog() as HintDialog?; hint != null }
        assertEquals("有新版本更新哦~", hint!!.findViewById<TextView>(R.id.dialog_content_tv).text.toString())
        hint!!.findViewById<View>(R.id.dialog_confirm_btn).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is AppUpdateDialog)
        // The download is expected under the app's cache folder, keeping its served name.
        val apk = File(FileDirUtil.appCacheDir, "new.apk")
        // the download's answers wait on the main thread while nothing else holds its callback
        while (apk.length() < 50_000L) Thread.sleep(10)
        // Gives the last write and its callback time to finish after the size is reached.
        Thread.sleep(200)
        System.gc()
        // The update dialog closes once the download completes.
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(50_000L, apk.length())
        // The install screen is started from the application, not from the activity, so its queue
        // is read there.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity.application).nextStartedActivity.action)
    }
}
