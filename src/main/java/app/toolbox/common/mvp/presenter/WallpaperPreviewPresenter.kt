/*
 * Drives the wallpaper preview screen. The constructor fetches the wallpaper's details, and until
 * that reply arrives entity stays null and every action returns at once. After that, all actions
 * share the loaded entity. collect flips its collect flag. download and setWallpaper both use
 * save, which fetches wpUrl on an IO coroutine and runs their follow-up step on the main thread.
 * informOrEdit chooses editing or reporting by comparing the wallpaper's creator with the
 * logged-in user.
 */
package app.toolbox.common.mvp.presenter

import android.app.Activity
import android.app.WallpaperManager
import android.graphics.BitmapFactory
import app.toolbox.common.mvp.view.WallpaperPreviewView
import com.blankj.utilcode.util.FileUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.dialog.WallpaperInformDialog
import com.fenrelor.pipitoolbox.entities.WallpaperEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.UploadWallpaperActivity
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.file.FileDirUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * One wallpaper: collect or uncollect it, download it to the pictures folder, set it as the
 * device's wallpaper, report it, or, for its creator, edit its info.
 */
class WallpaperPreviewPresenter(activity: Activity, private val view: WallpaperPreviewView, private val wallpaperId: String) {
    /**
     * Set only by a successful detail reply; collect updates its collect field in place.
     */
    private var entity: WallpaperEntity? = null

    init {
        ApiManager.getWallpaperDetail(wallpaperId).enqueue(object : ResponseCallback<WallpaperEntity>() {
            override fun onSuccess(data: WallpaperEntity?) {
                // A null reply leaves entity null, so the screen's actions do nothing.
                entity = data ?: return
                view.showWallpaper(data)
                // Tells the view whether the current user created this wallpaper.
                view.setEditState(isCreator(data))
            }

            override fun onFailure(code: Int, msg: String?) = ToastUtil.show(msg)
        })
    }

    fun collect(activity: Activity) {
        val wallpaper = entity ?: return
        // A collect value of 1 means collected; any other value counts as not collected.
        val collected = wallpaper.collect == 1
        // Type 1 with a one-element wpIds list; the same body serves both collect and cancel.
        val body = JSONObject().put("type", 1).put("wpIds", JSONArray().put(wallpaperId)).toString()
        (if (collected) ApiManager.collectCancel(body) else ApiManager.collect(body)).enqueue(object : ResponseCallback<Any>() {
            override fun onSuccess(data: Any?) {
                // The local flag and the view flip only after the server accepts, so a failure
                // leaves both as they were.
                wallpaper.collect = if (collected) 0 else 1
                view.setCollectStatus(!collected)
            }

            override fun onFailure(code: Int, msg: String?) = ToastUtil.show(msg)
        })
    }

    fun download(activity: Activity) {
        val wallpaper = entity ?: return
        // The file is named after the wallpaper id, e.g. id 42 gives 42.png in the pictures
        // folder.
        save(activity, File(FileDirUtil.getPicturePath(wallpaper.wpId + ".png"))) {
            // Scanning makes the saved picture visible through the media store.
            FileUtils.notifySystemToScan(it)
            ToastUtil.show(activity.getString(R.string.wallpaper_download_success, it.path))
        }
    }

    fun setWallpaper(activity: Activity) {
        val wallpaper = entity ?: return
        save(activity, File(FileDirUtil.getWallpaperPath(wallpaper.wpId + ".png"))) {
            // Decodes the downloaded file and hands the bitmap to the system wallpaper.
            WallpaperManager.getInstance(activity).setBitmap(BitmapFactory.decodeFile(it.path))
            ToastUtil.show(R.string.wallpaper_apply_success)
        }
    }

    /** The creator edits the wallpaper's info; anyone else reports it. */
    fun informOrEdit(activity: Activity) {
        val wallpaper = entity ?: return
        if (isCreator(wallpaper)) {
            // The creator gets the upload screen for this wallpaper id, to edit its info.
            UploadWallpaperActivity.startActivity(activity, wallpaperId, 2)
        } else {
            WallpaperInformDialog.create(activity).setWallpaperId(wallpaperId).show()
        }
    }

    /**
     * Compares the wallpaper's userId with the logged-in user's; the edit state and informOrEdit
     * both depend on it.
     */
    private fun isCreator(wallpaper: WallpaperEntity) = wallpaper.userId == UserManager.getUserInfo()?.userId

    private fun save(activity: Activity, target: File, then: (File) -> Unit) {
        // Reads wpUrl again, so a missing url quietly skips the action.
        val url = entity?.wpUrl ?: return
        // The download runs on the IO dispatcher, and the result is handed back on Main.
        CoroutineScope(Dispatchers.IO).launch {
            // runCatching turns any exception from the download into ok = false; the progress
            // callback is empty.
            val ok = runCatching { ApiManager.download(url, target) {} }.isSuccess
            withContext(Dispatchers.Main) {
                // then runs on the main thread, which is where the toasts and the setBitmap call
                // happen.
                if (ok) then(target) else ToastUtil.show(R.string.wallpaper_download_failure)
            }
        }
    }
}
