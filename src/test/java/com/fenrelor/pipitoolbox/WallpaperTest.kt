/*
 * Drives the wallpaper screens under Robolectric against serverRule's test server, whose
 * collections, reports and wallpapers records the assertions read back. Each test builds its
 * activities in order and waits for the server's answers. Steps within a test rely on the ones
 * before: the edit finds w19 only because the first upload was kept and the second refused.
 */
package com.fenrelor.pipitoolbox

import android.Manifest
import android.app.WallpaperManager
import android.content.Intent
import android.widget.TextView
import com.fenrelor.pipitoolbox.dialog.WallpaperInformDialog
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.WallpaperPreviewActivity
import com.fenrelor.pipitoolbox.utils.file.FileDirUtil
import com.fenrelor.pipitoolbox.view.WallpaperFunNavView
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.HDWallPaperActivity
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.UploadWallpaperActivity
import com.fenrelor.pipitoolbox.view.rv.RefreshRecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** HD wallpapers: the online list with its pages, the preview's buttons, and uploads with the md5 check and edit. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    @get:Rule
    val serverRule = ServerRule()

    /**
     * The list view is waited for rather than looked up once, because findViewById gives null
     * until the activity's content holds it.
     */
    private fun list(activity: HDWallPaperActivity): RefreshRecyclerView {
        waitUntil { activity.findViewById<View>(R.id.wallpaper_rv) != null }
        return activity.findViewById(R.id.wallpaper_rv)
    }

    @Test
    fun theOnlineListShowsTheServersWallpapersPageByPage() {
        val activity = Robolectric.buildActivity(HDWallPaperActivity::class.java).setup().get()
        val items = list(activity).findViewById<RecyclerView>(R.id.recycler_view)
        // The first page holds 15 items and loading more brings it to 18, so the second page adds
        // 3.
        waitUntil { items.adapter?.itemCount == 15 }
        list(activity).getRefreshView().autoLoadMore()
        waitUntil { items.adapter?.itemCount == 18 }
        // A RecyclerView makes no child views until measured and laid out. The tall layout lets it
        // bind rows down to child index 16; without them, getChildAt gives null.
        items.measure(0, 0); items.layout(0, 0, 1000, 3000)
        // Child index 16 is the 17th item, and its id is w17, so ids follow list order from w1.
        items.getChildAt(16).performClick()
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(WallpaperPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals("w17", preview.getStringExtra("wallpaperId"))
    }

    private fun preview(wpId: String): Pair<WallpaperPreviewActivity, WallpaperFunNavView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), WallpaperPreviewActivity::class.java).putExtra("wallpaperId", wpId)
        val activity = Robolectric.buildActivity(WallpaperPreviewActivity::class.java, intent).setup().get()
        val nav = activity.findViewById<WallpaperFunNavView>(R.id.fun_nav_view)
        waitUntil { nav.visibility == View.VISIBLE }
        return activity to nav
    }

    /** Items sit at even child indexes (dividers between): download, preview, collect, apply, report. */
    private fun WallpaperFunNavView.item(index: Int) = getChildAt(index * 2) as TextView

    @Test
    fun eachPreviewButtonDoesWhatItSays() {
        logIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.SET_WALLPAPER)
        val (activity, nav) = preview("w2")
        val collections = serverRule.server.collections
        // Index 1 of compoundDrawables is the top drawable. The shadow tells which resource it was
        // made from, so the test sees the icon flip between plain and checked.
        val collectIcon = { shadowOf(nav.item(2).compoundDrawables[1]).createdFromResId }
        assertEquals(R.mipmap.ic_wallpaper_collect, collectIcon())
        nav.item(2).performClick()
        waitUntil { collectIcon() == R.mipmap.ic_wallpaper_collect_checked }
        assertTrue(collections.values.any { "w2" in it })
        // A second click on collect undoes the first, so w2 must leave every collection.
        nav.item(2).performClick()
        waitUntil { collections.values.none { "w2" in it } }

        nav.item(0).performClick()
        // The download is named after the id plus .png under the picture path, and it must match
        // the server's forest.png byte for byte.
        val saved = File(FileDirUtil.getPicturePath("w2.png"))
        waitUntil { saved.length() > 0 }
        assertTrue(File(javaClass.getResource("/server/wallpapers/forest.png")!!.toURI()).readBytes().contentEquals(saved.readBytes()))

        val wallpaperManager = WallpaperManager.getInstance(app)
        // Applying needs SET_WALLPAPER, granted above. Success shows as a system bitmap held by
        // the shadow WallpaperManager.
        nav.item(3).performClick()
        waitUntil { shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM) != null }

        // Preview mode shows the time overlay and hides the nav. A tap on the picture leaves it
        // again.
        nav.item(1).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.preview_time_iv).visibility)
        assertEquals(View.GONE, nav.visibility)
        activity.findViewById<View>(R.id.preview_iv).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.preview_time_iv).visibility)

        // For someone else's wallpaper the last item reads inform. For the uploader's own it reads
        // edit, as the upload test checks.
        assertEquals(app.getString(R.string.inform), nav.item(4).text)
        nav.item(4).performClick()
        val dialog = ShadowDialog.getLatestDialog() as WallpaperInformDialog
        val reasons = dialog.findViewById<RecyclerView>(R.id.violation_rv)
        // Laying out the reasons list creates its rows so that index 2 can be clicked. The report
        // must then carry violation_array[2] as its reason.
        reasons.measure(0, 0); reasons.layout(0, 0, 1000, 1000)
        reasons.getChildAt(2).performClick()
        dialog.findViewById<EditText>(R.id.phone_et).setText("13800000000")
        dialog.findViewById<View>(R.id.complete_tv).performClick()
        waitUntil { serverRule.server.reports.isNotEmpty() }
        assertEquals(app.resources.getStringArray(R.array.violation_array)[2], serverRule.server.reports.single()["reportReason"])
        assertEquals("w2", serverRule.server.reports.single()["wpId"])
    }

    @Test
    fun anUploadWaitsForReviewAndTheSamePictureIsRefused() {
        logIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val file = File(app.cacheDir, "mine.png")
        // A 90 by 160 magenta PNG in the cache serves as the picked picture, and both attempts
        // below send this same file.
        file.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The first attempt must be accepted, which closes the screen. The second, with identical
        // bytes, must show the wallPaper_exist toast and stay open.
        repeat(2) { attempt ->
            val activity = Robolectric.buildActivity(HDWallPaperActivity::class.java).setup().get()
            Thread.sleep(800) // the picker ignores a start within 800 ms of the last one
            activity.findViewById<View>(R.id.upload_tv).performClick()
            // The picker's static result listener is called directly, as if the user had chosen
            // the file.
            PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = file.path; realPath = file.path }))
            var started = shadowOf(activity).nextStartedActivity
            while (started.component?.className != UploadWallpaperActivity::class.java.name) started = shadowOf(activity).nextStartedActivity
            assertEquals(file.path, started.getStringExtra("imgPath"))
            val upload = Robolectric.buildActivity(UploadWallpaperActivity::class.java, started).setup().get()
            val categories = upload.findViewById<FlexboxLayout>(R.id.category_fl)
            // Three categories load from the server, and checking the second must store classList
            // [c2].
            waitUntil { categories.childCount == 3 }
            (categories.getChildAt(1) as CheckBox).isChecked = true
            upload.findViewById<EditText>(R.id.wallpaper_name_et).setText("洋红")
            upload.findViewById<View>(R.id.upload_btn).performClick()
            if (attempt == 0) {
                waitUntil { upload.isFinishing }
                val stored = serverRule.server.wallpapers.last()
                assertEquals(2, stored["state"])
                assertEquals(listOf("c2"), stored["classList"])
            } else {
                waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.wallPaper_exist) }
                assertFalse(upload.isFinishing)
            }
        }
        // The server's 18 wallpapers plus the one kept upload; the refused attempt added none.
        assertEquals(19, serverRule.server.wallpapers.size)

        // the uploader's own wallpaper offers edit instead of report, and edit renames it
        val (own, nav) = preview(serverRule.server.wallpapers.last()["wpId"] as String)
        // The preview built for w19 is the uploader's own, so its last nav item reads edit and
        // opens the editor with wpId w19.
        assertEquals(own.getString(R.string.edit), nav.item(4).text)
        nav.item(4).performClick()
        val edit = shadowOf(own).nextStartedActivity
        assertEquals("w19", edit.getStringExtra("wpId"))
        val editor = Robolectric.buildActivity(UploadWallpaperActivity::class.java, edit).setup().get()
        val name = editor.findViewById<EditText>(R.id.wallpaper_name_et)
        // The editor fills in the name from the server, so the test waits for the old name before
        // typing the new one. Saving closes the editor and renames the last record.
        waitUntil { name.text.toString() == "洋红" }
        name.setText("品红")
        editor.findViewById<View>(R.id.upload_btn).performClick()
        waitUntil { editor.isFinishing }
        assertEquals("品红", serverRule.server.wallpapers.last()["wpName"])
    }
}
