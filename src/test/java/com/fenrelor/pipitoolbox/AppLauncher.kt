package com.fenrelor.pipitoolbox

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * "Starts the app" under Robolectric: launches the manifest's launcher activity (or -Dlaunch.activity=Name),
 * optionally clicks views by id name (-Dlaunch.click=next_button,...; follows started activities),
 * prints the visible texts and writes a screenshot to target/screenshots/launch-<n>-<Activity>.png
 * (and launch-<n>-dialog.png when a dialog is showing; clicks look in that dialog first).
 *
 *   mvn -q test -Dtest=AppLauncher
 *   mvn -q test -Dtest=AppLauncher -Dlaunch.click=dialog_agree_btn
 *
 * Not matched by surefire's default includes (*Test), so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val requested = System.getProperty("launch.activity")?.takeIf { it.isNotBlank() }
        var intent: Intent = if (requested != null) {
            Intent().setClassName(app, if (requested.contains('.')) requested else "${app.packageName}.$requested")
        } else {
            app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no MAIN/LAUNCHER activity in the manifest")
        }
        var step = 0
        var activity = start(intent)
        report(activity, step)
        val clicks = System.getProperty("launch.click")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        for (idName in clicks) {
            step++
            val id = activity.resources.getIdentifier(idName, "id", app.packageName)
            // a showing dialog is in front of the activity: look there first
            val view = showingDialog()?.findViewById<View>(id) ?: activity.findViewById<View>(id)
                ?: error("no view @id/$idName in ${activity.javaClass.simpleName}")
            println("launch: click @id/$idName")
            view.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(activity).nextStartedActivity
            if (next != null) {
                intent = next
                activity = start(intent)
            }
            report(activity, step)
        }
    }

    private fun showingDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        println("launch: starting ${cls.name}")
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun texts(root: View): List<String> {
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return texts
    }

    private fun report(activity: Activity, step: Int) {
        val root = activity.window.decorView
        val file = Screenshots.write(root, "launch-$step-${activity.javaClass.simpleName}.png")
        println("launch: ${activity.javaClass.simpleName} shows ${texts(root).joinToString(" | ")}")
        println("launch: screenshot ${file.absolutePath}")
        // a dialog is a window of its own: capture it separately
        showingDialog()?.let { dialog ->
            val decor = dialog.window!!.decorView
            val dialogFile = Screenshots.write(decor, "launch-$step-dialog.png")
            println("launch: dialog shows ${texts(decor).joinToString(" | ")}")
            println("launch: screenshot ${dialogFile.absolutePath}")
        }
    }
}
