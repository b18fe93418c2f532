/*
 * Tracks created activities in one shared list once registered as lifecycle callbacks. Each
 * activity is appended on creation and removed on destruction, so the last element is the newest
 * activity still alive.
 */
package lib.app.core.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the stack of live activities, oldest first.
 */
class ActivityLifeManager : Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Shared by every instance, so registering two managers would add each activity twice.
         */
        val activities = ArrayList<Activity>()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }
}
