package com.fenrelor.pipitoolbox

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.NumberPicker
import com.fenrelor.pipitoolbox.ui.activity.daily.NotifySettingActivity
import com.fenrelor.pipitoolbox.utils.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The daily news push settings. */
@RunWith(RobolectricTestRunner::class)
class DailyTest {
    @get:Rule
    val serverRule = ServerRule()

    private fun View.wheels(): List<NumberPicker> = when (this) {
        is NumberPicker -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).wheels() }
        else -> emptyList()
    }

    @Test
    fun aPushTimeIsSavedOnTheServerAndHere() {
        val activity = Robolectric.buildActivity(NotifySettingActivity::class.java).setup().get()
        val picker = activity.findViewById<View>(R.id.time_pick_fl)
        waitUntil { picker.wheels().size == 3 }
        val (hours, minutes) = picker.wheels()
        assertEquals(8, hours.value)
        hours.value = 21
        minutes.value = 30
        activity.findViewById<CheckBox>(R.id.open_push_cb).isChecked = true
        activity.findViewById<View>(R.id.confirm_btn).performClick()
        waitUntil { activity.isFinishing }
        assertEquals("21:30", serverRule.server.dailySettings["guest"]!!["pushTime"])
        assertEquals(1, serverRule.server.dailySettings["guest"]!!["state"])
        assertEquals("21:30", SettingsStore.getString("dailyPushTime"))
        assertEquals(1, SettingsStore.getInt("dailyPushStatus"))
    }
}
