package com.fenrelor.pipitoolbox

import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.fenrelor.pipitoolbox.view.InputView
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.util.ReflectionHelpers
import server.AppServer

/**
 * "Starts the app" under Robolectric: launches the manifest's launcher activity (or -Dlaunch.activity=Name),
 * with the server stand-in running on this machine, then takes the steps of -Dlaunch.click, comma separated:
 *   id         clicks the view (a showing dialog first, then the screen), following a started activity,
 *              and back to the previous one when the screen finishes
 *   id=text    types the text into an EditText or InputView
 *   id#n       selects tab or page n of a TabLayout or ViewPager2
 *   @text      clicks the view that shows the text (or its nearest clickable parent)
 *   pick=path  answers the screen's pending file picker with that file
 *   media=a;b  answers the open picture picker (PictureSelector) with those files
 *   wait=n     lets n seconds pass, for the app's timers too (a conversion, a download, a countdown)
 * -Dlaunch.storage=dir makes dir the device's external storage; -Dlaunch.mic=file is what the microphone
 * hears (a recording ends as that file). The media player plays any file for its real length (ffprobe). A screen started for a result hands
 * it back to the screen before it when it finishes.
 * After each step it prints the visible texts and writes a screenshot to target/screenshots/launch-<n>-<Activity>.png
 * (and launch-<n>-dialog.png when a dialog is showing).
 *
 *   mvn -q test -Dtest=AppLauncher
 *   mvn -q test -Dtest=AppLauncher -Dlaunch.click=dialog_agree_btn
 *
 * Not matched by surefire's default includes (*Test), so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [AppLauncher.Microphone::class])
class AppLauncher {
    /** The device's microphone: a stopped recording holds the file named by -Dlaunch.mic. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        /**
         * The chosen file is copied before the shadow's own stop runs, so the output file already
         * holds that sound when stop returns; with no -Dlaunch.mic the recorder's output is left
         * as it is.
         */
        @Implementation
        override fun stop() {
            System.getProperty("launch.mic")?.takeIf { it.isNotBlank() }?.let { java.io.File(it).copyTo(java.io.File(outputPath), true) }
            super.stop()
        }
    }

    /**
     * The screen on top is the last entry and every step acts on it; requests always has the same
     * length, one entry per screen.
     */
    private val stack = ArrayList<Activity>()
    /** For each screen on the stack, the request that started it for a result (or null). */
    private val requests = ArrayList<Intent?>()
    /**
     * Set by afterStep when a start has no component, read and cleared by a pick= step.
     */
    private var pendingPick: Intent? = null

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // A null server means another one already holds the port, and only a server started here
        // is stopped at the end.
        val server = try {
            AppServer(java.net.URI(app.getString(R.string.server_base_url)).port).start()
        } catch (e: java.io.IOException) {
            null // already running
        }
        // the device's storage: -Dlaunch.storage, or a temporary folder
        System.getProperty("launch.storage")?.takeIf { it.isNotBlank() }?.let {
            // absoluteFile resolves a relative dir against the working directory.
            ShadowEnvironment.setExternalStorageDirectory(java.io.File(it).absoluteFile.toPath())
        }
        // the user allows what the app asks for
        val asked = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions
        // requestedPermissions is null when the manifest asks for nothing, and then nothing is
        // granted.
        shadowOf(app).grantPermissions(*asked.orEmpty())
        // the media player knows a file's length as the device would
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val path = ReflectionHelpers.getField<String>(source, "dataSource").removePrefix("file://")
            val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start()
            // 12.345 s becomes 12345 ms.
            ShadowMediaPlayer.MediaInfo((probe.inputStream.bufferedReader().readText().trim().toDouble() * 1000).toInt(), 0)
        }
        val requested = System.getProperty("launch.activity")?.takeIf { it.isNotBlank() }
        val intent: Intent = if (requested != null) {
            // a named screen is reached after the user agreed, as on a later start of the app
            SettingsStore.put("userAgreementPrivacy", true)
            MainApplication.instance.initThirdPartySDK()
            // A dotted name not starting with "ui." is taken whole; "ui.x.Y" or "Y" is put after
            // the package name, giving "com.fenrelor.pipitoolbox.ui.x.Y".
            Intent().setClassName(app, if (requested.contains('.') && !requested.startsWith("ui.")) requested else "${app.packageName}.$requested")
        } else {
            app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no MAIN/LAUNCHER activity in the manifest")
        }
        // -Dlaunch.extra=key=value: a string extra for the first screen (a push's "body", say)
        System.getProperty("launch.extra")?.takeIf { it.contains('=') }?.let { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        // The first screen has nobody to hand a result to.
        start(intent, null)
        var step = 0
        // Step 0 reports the screen as launched, before any step runs.
        report(step)
        // Empty entries are dropped, so a trailing comma does no harm, but typed text can never
        // contain a comma.
        val steps = System.getProperty("launch.click")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        for (s in steps) {
            step++
            val activity = stack.last()
            // These forms name no view id and must skip the id lookup below, which would otherwise
            // look for an id such as "pick".
            if (s.startsWith("@") || s.startsWith("pick=") || s.startsWith("wait=") || s.startsWith("media=")) {
                when {
                    s.startsWith("@") -> {
                        println("launch: click ${s.substring(1)}")
                        // When a dialog is showing, only the dialog is searched, not the screen
                        // behind it.
                        var target = findText((showingDialog()?.window ?: activity.window).decorView, s.substring(1))
                            ?: error("nothing shows ${s.substring(1)} in ${activity.javaClass.simpleName}")
                        // The click goes up to the nearest clickable ancestor, and if none is
                        // clickable it lands on the topmost view.
                        while (!target.isClickable && target.parent is View) target = target.parent as View
                        target.performClick()
                    }
                    s.startsWith("pick=") -> {
                        val file = java.io.File(s.substringAfter('=')).absoluteFile
                        println("launch: pick $file")
                        // The result goes to the screen on top now, which must be the one that
                        // opened the picker.
                        shadowOf(activity).receiveResult(pendingPick ?: error("no file picker is open"), Activity.RESULT_OK,
                            Intent().setData(android.net.Uri.fromFile(file)))
                        // Cleared so that one picker is answered only once.
                        pendingPick = null
                    }
                    s.startsWith("media=") -> {
                        val files = s.substringAfter('=').split(';').map { java.io.File(it).absolutePath }
                        println("launch: picked $files")
                        // The answer goes through the listener the picture picker keeps while it
                        // is open, as its own screen would hand it over.
                        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(
                            files.map { com.luck.picture.lib.entity.LocalMedia().apply { path = it; realPath = it } }.toMutableList())
                        // the picker's screen closes with its answer
                        if (activity.javaClass.name.startsWith("com.luck.picture")) activity.finish()
                    }
                    else -> repeat(s.substringAfter('=').toInt()) {
                        // Each second moves the looper's clock and then settles for about a real
                        // second, so wait=3 gives 3 s of app time and roughly 3 s for network
                        // threads.
                        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
                        settle()
                    }
                }
                // continue skips the id-based handling below.
                afterStep(activity, step)
                continue
            }
            // "title_et=hello" and "tabs#2" give the id names "title_et" and "tabs".
            val idName = s.substringBefore('=').substringBefore('#')
            val id = activity.resources.getIdentifier(idName, "id", app.packageName)
            // Unlike @text, this looks in the dialog first and falls back to the screen.
            val view = showingDialog()?.findViewById<View>(id) ?: activity.findViewById<View>(id)
                ?: error("no view @id/$idName in ${activity.javaClass.simpleName}")
            when {
                // '=' is checked before '#', so "id=a#b" types "a#b".
                s.contains('=') -> {
                    println("launch: type into @id/$idName")
                    (if (view is InputView) view.findViewById(R.id.input_et) else view as EditText).setText(s.substringAfter('='))
                }
                s.contains('#') -> {
                    val n = s.substringAfter('#').toInt()
                    println("launch: select $n of @id/$idName")
                    // n counts from 0, and a tab index past the end makes getTabAt return null,
                    // which throws here.
                    if (view is TabLayout) view.getTabAt(n)!!.select() else (view as ViewPager2).currentItem = n
                }
                else -> {
                    println("launch: click @id/$idName")
                    var target = view
                    while (!target.isClickable && target.parent is View) target = target.parent as View
                    target.performClick()
                }
            }
            afterStep(activity, step)
        }
        server?.stop()
    }

    /** Follows a screen the step started, goes back from finished ones (handing their result back), reports. */
    private fun afterStep(activity: Activity, step: Int) {
        // Settling first lets starts and finishes posted after the click be queued before they are
        // read.
        settle()
        val forResult = shadowOf(activity).nextStartedActivityForResult
        // the two queues hold the same start: take it from both
        val started = shadowOf(activity).nextStartedActivity.let { forResult?.intent ?: it }
        when {
            started == null -> {}
            started.component == null -> { // a system picker (answered by pick=) or chooser
                pendingPick = started
                println("launch: system screen for $started ${started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: ""}")
            }
            else -> start(started, forResult?.intent)
        }
        // The first screen is never popped, so stack.last() always exists for report; several
        // screens finishing at once are popped in turn.
        while (stack.size > 1 && stack.last().isFinishing) {
            val done = stack.removeAt(stack.size - 1)
            // A screen started without a request hands nothing back.
            requests.removeAt(requests.size - 1)?.let { request ->
                shadowOf(stack.last()).receiveResult(request, shadowOf(done).resultCode, shadowOf(done).resultIntent)
                // The receiving screen reacts to each result before the next one is popped.
                settle()
            }
        }
        report(step)
    }

    /** Lets the main looper and the network answers run for a moment. */
    private fun settle() {
        // 50 rounds of 20 ms give background threads about one real second to post back, and each
        // idle runs what they posted.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * getLatestDialog also returns a dialog that was dismissed, hence the isShowing check.
     */
    private fun showingDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent, request: Intent?) {
        // Only explicit intents get here: afterStep sends those with no component to pendingPick.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        println("launch: starting ${cls.name}")
        // a landscape screen is shown as the device would turn it
        val info = RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0)
        // The "+land" qualifier stays set for every screen built after this one.
        if (info.screenOrientation == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) RuntimeEnvironment.setQualifiers("+land")
        stack += Robolectric.buildActivity(cls, intent).setup().get()
        // Pushed together with the screen so both lists keep the same length.
        requests += request
        settle()
    }

    /**
     * Returns the first view, depth first and in child order, whose whole text equals text
     * exactly; a hidden or GONE view is skipped with all its children.
     */
    private fun findText(v: View, text: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun texts(root: View): List<String> {
        val texts = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            // Empty texts are left out, so the printout shows only what is readable.
            if (v is TextView && v.text.isNotEmpty()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return texts
    }

    /**
     * The number of toasts seen so far, so that each report prints only newer ones.
     */
    private var toasts = 0

    private fun report(step: Int) {
        // When several toasts appeared since the last report, only the latest is printed.
        org.robolectric.shadows.ShadowToast.shownToastCount().takeIf { it > toasts }?.let {
            toasts = it
            println("launch: toast ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}")
            // a file the toast names (a saved picture) is kept beside the screenshots
            Regex("(/\\S+\\.\\w+)").find(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())?.value?.let { java.io.File(it) }
                ?.takeIf { it.isFile }?.let { file ->
                    val kept = java.io.File(System.getProperty("screenshot.dir") ?: "target/screenshots", "launch-$step-saved.${file.extension}")
                    // The saved file is overwritten when a later run reaches the same step.
                    file.copyTo(kept, true)
                    println("launch: saved file kept as ${kept.absolutePath}")
                }
        }
        val activity = stack.last()
        val root = activity.window.decorView
        // Gives, for example, launch-3-MainActivity.png.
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
