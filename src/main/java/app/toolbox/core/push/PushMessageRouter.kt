package app.toolbox.core.push

import android.app.Activity
import com.fenrelor.pipitoolbox.ui.activity.daily.DailyListActivity
import com.google.gson.Gson
import com.google.gson.JsonParseException
import toolkit.module.app.util.tool.ToolPageManager

/**
 * Push messages opened from a notification. The body names its screen: the daily news as
 * {"page":"daily"}, or a tool as the tool list has it, {"clsName":…,"tid":…,"needLogin":0/1}.
 */
object PushMessageRouter {
    /**
     * Gson fills absent fields with defaults: null strings, tid 0, needLogin 0.
     */
    data class PushMessage(val page: String?, val clsName: String?, val tid: Int, val needLogin: Int)

    /** The message in the body, or null when there is none or it can't be read. */
    fun parseMessage(body: String?): PushMessage? = try {
        /**
         * JsonSyntaxException is a JsonParseException, so malformed JSON also gives null.
         */
        body?.let { Gson().fromJson(it, PushMessage::class.java) }
    } catch (e: JsonParseException) {
        null
    }

    fun handleMessage(activity: Activity, message: PushMessage?) {
        when {
            message == null -> {}
            // Any other message goes to ToolPageManager, even with a null clsName.
            message.page == "daily" -> DailyListActivity.startActivity(activity)
            else -> ToolPageManager.open(activity, message.clsName, message.tid, message.needLogin == 1)
        }
    }
}
