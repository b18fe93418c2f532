/*
 * Shares an image file through the system ACTION_SEND intent, sent directly to the app package in
 * QqShare.QQ_PACKAGE with read access to a FileProvider content URI.
 */
package f.m.a.p

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import app.toolbox.core.share.QqShare
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.provider.MineFileProvider
import java.io.File

/** Hands a picture to QQ (its SDK is not to be had) through the system's share intent. */
object SystemShare {
    fun share(activity: Activity, path: String) {
        val uri = FileProvider.getUriForFile(activity, MineFileProvider.authority, File(path))
        // setPackage skips the chooser and targets that app alone, so if it is not installed
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        val intent = Intent(Intent.ACTION_SEND).setType("image/jpeg").setPackage(QqShare.QQ_PACKAGE)
            .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            com.fenrelor.pipitoolbox.utils.ToastUtil.show(R.string.qq_not_installed)
        }
    }
}
