/*
 * Drives the push-click screen with a message body and checks which activity it starts. Each test
 * passes the body as the "body" extra, runs the screen through setup and reads the first intent it
 * started. A body naming an activity class opens that class with the tool id passed on, a body
 * naming the daily page opens the news list, and an unparseable body starts nothing.
 */
package com.fenrelor.pipitoolbox

import android.content.Intent
import com.fenrelor.pipitoolbox.ui.activity.daily.DailyListActivity
import com.fenrelor.pipitoolbox.ui.activity.push.UMengPushActivity
import com.fenrelor.pipitoolbox.ui.activity.qr.CreateQRActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A notification click: the push body names the screen it opens. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * setup() runs create, start and resume, so any start the screen makes on arrival is already
     * recorded; nextStartedActivity removes that first intent from the queue, or gives null when
     * none was started.
     */
    private fun open(body: String): Pair<UMengPushActivity, Intent?> {
        val intent = Intent(RuntimeEnvironment.getApplication(), UMengPushActivity::class.java).putExtra("body", body)
        val activity = Robolectric.buildActivity(UMengPushActivity::class.java, intent).setup().get()
        return activity to shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aBodyNamingAToolOpensThatTool() {
        val (activity, started) = open("""{"clsName":"${CreateQRActivity::class.java.name}","tid":3,"needLogin":0}""")
        assertEquals(CreateQRActivity::class.java.name, started!!.component!!.className)
        // The body's tid of 3 must arrive as the int extra toolId; the default 0 would show the
        // extra was missing.
        assertEquals(3, started.getIntExtra("toolId", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aBodyNamingTheNewsOpensTheNews() {
        val (_, started) = open("""{"page":"daily"}""")
        assertEquals(DailyListActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun anUnreadableBodyOpensNothingAndFinishes() {
        // Not valid JSON, so the screen must finish without starting anything.
        val (activity, started) = open("not a message {")
        assertNull(started)
        assertTrue(activity.isFinishing)
    }
}
