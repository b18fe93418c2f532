package app.toolbox.core.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.utils.ToastUtil

/**
 * Shares a web page to QQ: QQ's SDK is not to be had, so the text and link go to QQ's app as a
 * share intent.
 */
object QqShare {
    const val QQ_PACKAGE = "com.tencent.mobileqq"

    fun shareWebPage(activity: Activity, title: String?, summary: String?, url: String?) {
        // Null parts are left out of the text; all null sends an empty text.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .setPackage(QQ_PACKAGE)
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(title, summary, url).joinToString("\n"))
        try {
            // setPackage limits it to QQ; without QQ startActivity throws and a toast shows
            // instead.
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.show(R.string.qq_not_installed)
        }
    }
}
