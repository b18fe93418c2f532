/*
 * Drives the full-screen clock screen under Robolectric with native drawing, so that a view's
 * pixels can be read back. Each test builds a fresh FullScreenClockActivity through start(). row()
 * lays out the settings list by hand so that its rows exist and can be clicked. Settings written
 * to SettingsStore by one screen are read by the next screen started, which is how the auto-open
 * test works. Tests that read the clock poll until the six digit views agree with the host's
 * current time.
 */
package com.fenrelor.pipitoolbox

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.dialog.ColorPickerDialog
import com.fenrelor.pipitoolbox.ui.activity.clock.FullScreenClockActivity
import com.fenrelor.pipitoolbox.ui.activity.clock.FullscreenClockPreviewActivity
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.fenrelor.pipitoolbox.view.ClockTimeView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The full-screen clock: its settings, colours and preview. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClockTest {
    /**
     * setup() runs the activity through create, start and resume, so its views and settings list
     * are populated before a test touches them.
     */
    private fun start() = Robolectric.buildActivity(FullScreenClockActivity::class.java).setup().get()

    /**
     * Measures the list 1000 px wide with an unspecified height, then lays it out 3000 px tall so
     * that enough rows are bound. position is a child index, so it matches the adapter position
     * only while the list sits at its top.
     */
    private fun FullScreenClockActivity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.clock_rv)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1000, 3000)
        return list.getChildAt(position)
    }

    @Test
    fun aPickedColourIsStoredAndDrawn() {
        val activity = start()
        // Tapping the colour swatch of row 5 opens the colour picker dialog, which the next line
        // retrieves.
        activity.row(5).findViewById<View>(R.id.item_clock_color_view).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ColorPickerDialog
        dialog.pickTopRightOfThePlate()

        // The stored setting is a JSON array, and the int at index 3 is taken as the colour just
        // picked. The row's swatch and the drawn digit must both show that same int.
        val picked = JSONArray(SettingsStore.getString("clockTimeColor")).getInt(3)
        assertEquals(picked, (activity.row(5).findViewById<View>(R.id.item_clock_color_view).background as android.graphics.drawable.ColorDrawable).color)
        val digit = activity.findViewById<ClockTimeView>(R.id.time_h_left_view)
        // The bitmap is sized to the digit view as it was laid out by setup(), so width and height
        // are already non-zero here.
        val bitmap = Bitmap.createBitmap(digit.width, digit.height, Bitmap.Config.ARGB_8888)
        digit.draw(Canvas(bitmap))
        // Samples a point near the bottom centre, which is expected to lie on the drawn digit. For
        // a 100x200 view that point is (50, 190).
        assertEquals(picked, bitmap.getPixel(digit.width / 2, digit.height * 19 / 20))
    }

    @Test
    fun theShowDateSwitchShowsAndHidesTheDate() {
        val activity = start()
        val date = activity.findViewById<TextView>(R.id.date_week_tv)
        // The date starts hidden, which means the date setting is off by default.
        assertEquals(View.GONE, date.visibility)
        val switch = activity.row(1).findViewById<SwitchCompat>(R.id.item_clock_switch)
        switch.performClick()
        assertEquals(View.VISIBLE, date.visibility)
        assertEquals(true, SettingsStore.getBoolean("clockDateWeek"))
        switch.performClick()
        assertEquals(View.GONE, date.visibility)
    }

    @Test
    fun autoOpenGoesToThePreviewWhoseTitleATapToggles() {
        val first = start()
        // With default settings, the first start opens no other screen.
        assertNull(shadowOf(first).nextStartedActivity)
        // Turning on row 0 stores the auto-open setting, so the next screen built here starts the
        // preview at once.
        first.row(0).findViewById<SwitchCompat>(R.id.item_clock_switch).performClick()

        val activity = start()
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(FullscreenClockPreviewActivity::class.java.name, preview.component!!.className)
        // Builds the preview from the intent that was actually started, so it receives the same
        // extras.
        val screen = Robolectric.buildActivity(FullscreenClockPreviewActivity::class.java, preview).setup().get()
        val title = screen.findViewById<View>(R.id.page_title_view)
        // Each tap on the time toggles the title, so two taps bring it back.
        screen.findViewById<View>(R.id.full_clock_time_view).performClick()
        assertEquals(View.GONE, title.visibility)
        screen.findViewById<View>(R.id.full_clock_time_view).performClick()
        assertEquals(View.VISIBLE, title.visibility)
    }

    @Test
    fun theTimeShownFollowsTheClock() {
        SettingsStore.put("clockDateWeek", true)
        val controller = Robolectric.buildActivity(FullScreenClockActivity::class.java).setup()
        val activity = controller.get()
        val ids = listOf(R.id.time_h_left_view, R.id.time_h_right_view, R.id.time_m_left_view, R.id.time_m_right_view, R.id.time_s_left_view, R.id.time_s_right_view)
        // The digit views' private "text" field is read by reflection to get the digit each view
        // shows.
        val text = ClockTimeView::class.java.getDeclaredField("text").apply { isAccessible = true }
        fun shown() = ids.joinToString("") { text.get(activity.findViewById<ClockTimeView>(it)) as String }
        // Retries until the six digits read as the host's HHmmss. Retrying absorbs a second that
        // turns between reading the views and formatting the time.
        waitUntil {
            val now = SimpleDateFormat("HHmmss", Locale.CHINA).format(Date())
            shown() == now
        }
        // DAY_OF_WEEK is 1 for Sunday, so subtracting one indexes the array. For example,
        // Wednesday is 4, giving index 3 and "三".
        val week = arrayOf("日", "一", "二", "三", "四", "五", "六")[java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1]
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()) + " 星期" + week,
            activity.findViewById<TextView>(R.id.date_week_tv).text.toString())
        activity.findViewById<View>(R.id.clock_start_btn).performClick()
        assertEquals(FullscreenClockPreviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // the timer stops with the screen: the time shown stays
        controller.destroy()
        // After destroy, the sleep and idle let anything still queued run, and the reading taken
        // next becomes the baseline.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        val stopped = shown()
        // 1.5 s covers at least one full second tick, so an unchanged reading shows the timer no
        // longer updates the digits.
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(stopped, shown())
    }
}
