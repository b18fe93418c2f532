/*
 * Opens the system details page of this app, addressed by a package URI built from its own package
 * name, where the user can change its permissions.
 */
package f.m.a.s.s

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 打开本应用的系统设置页，由用户在那里管理权限
 */
object PermissionSettingsUtil {
    fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
