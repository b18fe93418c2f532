package toolkit.module.app.util

import android.app.Activity
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import org.greenrobot.eventbus.EventBus

/**
 * A page opened from the main screen with this request code may have changed the user's data:
 * on return the My page refreshes (EventBus flag 2).
 */
object ActivityResultHelper {
    const val requestCode = 1001

    fun handleResult(activity: Activity) {
        // Posted for any result, so the My page refreshes even when nothing changed.
        EventBus.getDefault().post(EventBusEntity(2))
    }
}
