/*
 * Drives the daily-news screens under Robolectric against the in-process server held by
 * serverRule. It covers saving a push time, a confirm tap that does nothing when the settings fail
 * to load, and the news list's detail and share flows. Each test builds its activity and polls
 * with waitUntil for asynchronous loads. It then clicks views and checks the server's stored
 * settings, the local SettingsStore and the intents the activity starts. Lists are measured and
 * laid out by hand, because their rows exist as children only after layout.
 */
package com.fenrelor.pipitoolbox

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.NumberPicker
import android.graphics.BitmapFactory
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.toolbox.core.share.QqShare
import com.fenrelor.pipitoolbox.dialog.GridBottomDialog
import com.fenrelor.pipitoolbox.ui.activity.daily.DailyDetailActivity
import com.fenrelor.pipitoolbox.ui.activity.daily.DailyListActivity
import com.fenrelor.pipitoolbox.ui.activity.daily.NotifySettingActivity
import com.fenrelor.pipitoolbox.utils.file.FileDirUtil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import com.fenrelor.pipitoolbox.utils.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The daily news, its share card, and its push settings. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class DailyTest {
    @get:Rule
    val serverRule = ServerRule()

    /**
     * Walks the view tree depth-first in child order and collects every NumberPicker. The first
     * two results are therefore the hour and minute wheels. A view that is neither a picker nor a
     * group adds nothing.
     */
    private fun View.wheels(): List<NumberPicker> = when (this) {
        is NumberPicker -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).wheels() }
        else -> emptyList()
    }

    @Test
    fun aPushTimeIsSavedOnTheServerAndHere() {
        val activity = Robolectric.buildActivity(NotifySettingActivity::class.java).setup().get()
        val picker = activity.findViewById<View>(R.id.time_pick_fl)
        // The wheels appear only after the settings load, so the test waits for all three before
        // destructuring.
        waitUntil { picker.wheels().size == 3 }
        // Destructuring takes the first two wheels; the third is left untouched.
        val (hours, minutes) = picker.wheels()
        // The hour wheel shows 8 before the test changes anything.
        assertEquals(8, hours.value)
        hours.value = 21
        minutes.value = 30
        activity.findViewById<CheckBox>(R.id.open_push_cb).isChecked = true
        activity.findViewById<View>(R.id.confirm_btn).performClick()
        // Finishing marks the end of the save round trip; the asserts below read the server and
        // local state written along the way.
        waitUntil { activity.isFinishing }
        // No login happens in this test, so the setting is stored under the "guest" key; 21 and 30
        // from the wheels come back as "21:30".
        assertEquals("21:30", serverRule.server.dailySettings["guest"]!!["pushTime"])
        assertEquals(1, serverRule.server.dailySettings["guest"]!!["state"])
        assertEquals("21:30", SettingsStore.getString("dailyPushTime"))
        assertEquals(1, SettingsStore.getInt("dailyPushStatus"))
    }

    @Test
    fun withoutLoadedSettingsConfirmSendsNothing() {
        // With the server stopped, the settings request fails and the screen shows a toast.
        // Waiting for that toast ensures the failure is handled before confirm is pressed.
        serverRule.server.stop()
        val activity = Robolectric.buildActivity(NotifySettingActivity::class.java).setup().get()
        waitUntil { ShadowToast.getLatestToast() != null }
        activity.findViewById<View>(R.id.confirm_btn).performClick()
        // No dialog and no finish means the confirm tap was ignored.
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theNewsOfTheDayOpensADetailAndSharesItsCard() {
        val activity = Robolectric.buildActivity(DailyListActivity::class.java).setup().get()
        val list = activity.findViewById<View>(R.id.news_rv).findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.adapter?.itemCount == 3 }
        // The 1000 by 3000 bounds leave room for all three rows, so child 1 exists.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        assertTrue((list.getChildAt(1) as TextView).text.startsWith("2. "))
        list.getChildAt(1).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(DailyDetailActivity::class.java.name, detail.component!!.className)
        // The detail screen receives the zero-based position, which is 1 for the second row,
        // numbered "2. ".
        assertEquals(1, detail.getIntExtra("position", -1))

        activity.findViewById<View>(R.id.daily_share_iv).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is GridBottomDialog }
        val grid = (ShadowDialog.getLatestDialog() as GridBottomDialog).findViewById<RecyclerView>(R.id.dialog_recycler_view)
        grid.measure(0, 0); grid.layout(0, 0, 1000, 1000)
        // The second cell of the share grid starts an intent aimed at QQ_PACKAGE.
        grid.getChildAt(1).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(QqShare.QQ_PACKAGE, share.`package`)
        // single fails unless sharing left exactly one jpg in picturesDir. A positive decoded
        // height shows the card is a readable image.
        val card = File(FileDirUtil.picturesDir).listFiles()!!.single { it.extension == "jpg" }
        assertTrue(BitmapFactory.decodeFile(card.path).height > 0)
    }
}
