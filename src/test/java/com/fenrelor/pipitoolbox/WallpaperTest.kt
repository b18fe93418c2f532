package com.fenrelor.pipitoolbox

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.entities.LoginEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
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

/** HD wallpapers: the online list with its pages, and uploads with the md5 check. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    @get:Rule
    val serverRule = ServerRule()

    private fun list(activity: HDWallPaperActivity): RefreshRecyclerView {
        waitUntil { activity.findViewById<View>(R.id.wallpaper_rv) != null }
        return activity.findViewById(R.id.wallpaper_rv)
    }

    @Test
    fun theOnlineListShowsTheServersWallpapersPageByPage() {
        val activity = Robolectric.buildActivity(HDWallPaperActivity::class.java).setup().get()
        val items = list(activity).findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { items.adapter?.itemCount == 15 }
        list(activity).getRefreshView().autoLoadMore()
        waitUntil { items.adapter?.itemCount == 18 }
    }

    @Test
    fun anUploadWaitsForReviewAndTheSamePictureIsRefused() {
        var done = false
        ApiManager.login("""{"account":"reviewer","password":"reviewer123"}""").enqueue(object : ResponseCallback<LoginEntity>() {
            override fun onSuccess(data: LoginEntity?) {
                UserManager.saveLogin(data!!)
                done = true
            }
        })
        waitUntil { done }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val file = File(app.cacheDir, "mine.png")
        file.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }.compress(Bitmap.CompressFormat.PNG, 100, it) }

        repeat(2) { attempt ->
            val activity = Robolectric.buildActivity(HDWallPaperActivity::class.java).setup().get()
            Thread.sleep(800) // the picker ignores a start within 800 ms of the last one
            activity.findViewById<View>(R.id.upload_tv).performClick()
            PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = file.path; realPath = file.path }))
            var started = shadowOf(activity).nextStartedActivity
            while (started.component?.className != UploadWallpaperActivity::class.java.name) started = shadowOf(activity).nextStartedActivity
            assertEquals(file.path, started.getStringExtra("imgPath"))
            val upload = Robolectric.buildActivity(UploadWallpaperActivity::class.java, started).setup().get()
            val categories = upload.findViewById<FlexboxLayout>(R.id.category_fl)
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
        assertEquals(19, serverRule.server.wallpapers.size)
        val activity = Robolectric.buildActivity(HDWallPaperActivity::class.java).setup().get()
        val items = list(activity).findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { items.adapter?.itemCount == 15 }
        list(activity).getRefreshView().autoLoadMore()
        waitUntil { items.adapter?.itemCount == 18 }
    }
}
