/*
 * Opens a game by its id. When the game's folder already holds files, AppActivity starts on it at
 * once. Otherwise an IO coroutine downloads the package zip while a progress dialog shows, unzips
 * it into that folder and deletes the zip, and the activity starts only if all of that succeeded.
 * Progress updates, the dialog's dismissal and the start or failure toast are all posted back to
 * the main dispatcher, because the dialog and the activity are touched only there.
 */
package com.app.core.game

import android.app.Activity
import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ZipUtils
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.GameZipDownloadDialog
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.file.FileDirUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.cocos2dx.javascript.AppActivity
import java.io.File
import java.io.IOException

/**
 * A native game: its package is downloaded from the server (with the progress dialog) and unzipped
 * into the game folder once, then the game engine's screen opens on it.
 */
object GameLauncher {
    fun launchGame(gid: String) {
        // With no top activity there is nothing to show the dialog on or start from, so the call
        // does nothing.
        val activity = ActivityUtils.getTopActivity() ?: return
        val dir = File(FileDirUtil.getGamePath(gid))
        // A non-empty folder counts as installed; a missing or empty one falls through to the
        // download.
        if (dir.isDirectory && !dir.list().isNullOrEmpty()) {
            start(activity, dir)
            return
        }
        val dialog = GameZipDownloadDialog.showInstance(activity) as GameZipDownloadDialog
        val main = CoroutineScope(Dispatchers.Main)
        CoroutineScope(Dispatchers.IO).launch {
            val zip = File(FileDirUtil.gameListDir, "$gid.zip")
            val ok = try {
                ApiManager.download(ApiManager.baseUrl + "game/package/" + gid, zip) { progress ->
                    main.launch { dialog.updateProgress(progress) }
                }
                // An IOException from the download or the unzip skips the delete and sets ok to
                // false.
                ZipUtils.unzipFile(zip, dir)
                zip.delete()
                true
            } catch (e: IOException) {
                false
            }
            main.launch {
                GameZipDownloadDialog.dismissInstance()
                // The activity captured at the start is the one that starts the game, even if
                // another screen has come to the top meanwhile.
                if (ok) start(activity, dir) else ToastUtil.show(R.string.game_download_failure)
            }
        }
    }

    private fun start(activity: Activity, dir: File) {
        activity.startActivity(Intent(activity, AppActivity::class.java).putExtra(AppActivity.EXTRA_GAME_PATH, dir.path))
    }
}
