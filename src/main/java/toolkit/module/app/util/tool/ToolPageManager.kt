package toolkit.module.app.util.tool

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.ui.activity.login.LoginActivity
import lib.app.core.lifecycle.ActivityLifeManager

/**
 * Opens tool pages by class name with their tool id, and closes them all.
 */
object ToolPageManager {
    /** A tool that needs a login opens the login page first when nobody is logged in. */
    fun open(context: Context, clsName: String?, toolId: Int, needLogin: Boolean) {
        if (needLogin && !UserManager.isLoggedIn()) {
            LoginActivity.startActivity(context)
            return
        }
        // A null class name opens nothing; the id travels as the extra "toolId".
        val intent = Intent().setClassName(context, clsName ?: return).putExtra("toolId", toolId)
        // Android refuses to start an activity from a non-activity context without a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun closeAll() {
        // Only pages based on BaseToolActivity are finished; other activities stay.
        ActivityLifeManager.activities.filterIsInstance<BaseToolActivity>().forEach { it.finish() }
    }
}
