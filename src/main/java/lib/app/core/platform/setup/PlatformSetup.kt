package lib.app.core.platform.setup

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.fenrelor.pipitoolbox.MainApplication
import com.fenrelor.pipitoolbox.R

/**
 * Platform setup after consent: the notification channel that push messages and the daily news use.
 */
object PlatformSetup {
    /**
     * Notifications must use this id to be shown on Android 8 and later. A new id leaves the old
     * channel on installed devices.
     */
    const val CHANNEL_ID = "pipi_toolbox_push"

    fun init() {
        val context = MainApplication.instance
        val channel = NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
            .setName(context.getString(R.string.push_channel_name))
            .build()
        // Creating a channel that exists again only updates its name.
        NotificationManagerCompat.from(context).createNotificationChannel(channel)
    }
}
