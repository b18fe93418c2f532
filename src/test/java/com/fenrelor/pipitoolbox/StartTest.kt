/*
 * Runs the splash screen with and without the stored agreement flag. On a first launch the splash
 * shows the agreement dialog. Agreeing stores the flag, closes the dialog, finishes the splash and
 * starts the main screen, whose tab bar is then checked. Declining finishes the splash without
 * storing anything or starting a screen. With the flag already stored, no dialog appears and the
 * splash goes straight to the main screen.
 */
package com.fenrelor.pipitoolbox

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.fenrelor.pipitoolbox.dialog.UserAgreementDialog
import com.fenrelor.pipitoolbox.ui.activity.MainActivity
import com.fenrelor.pipitoolbox.ui.activity.SplashActivity
import com.fenrelor.pipitoolbox.utils.SettingsStore
import com.fenrelor.pipitoolbox.view.TabLayoutView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start: agreement on first launch, then the splash (no ad) to the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun launchSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling the main looper runs work the splash posted during setup, such as showing the
        // dialog or starting the next screen.
        shadowOf(Looper.getMainLooper()).idle()
        return splash
    }

    private fun agreementDialog() = ShadowDialog.getLatestDialog() as UserAgreementDialog

    @Test
    fun firstLaunchAgreeOpensMainWithTwoTabsAndStoresTheFlag() {
        val splash = launchSplash()
        val dialog = agreementDialog()
        assertTrue(dialog.isShowing)
        assertFalse(SettingsStore.getBoolean("userAgreementPrivacy"))
        // the two links of the agreement text
        val text = dialog.findViewById<TextView>(R.id.dialog_read_agreement_tv).text.toString()
        // substring(8, 12) takes the four characters at indices 8 to 11, and substring(13, 17)
        // those at 13 to 16, so the link titles must keep these exact offsets in the text.
        assertEquals("用户协议", text.substring(8, 12))
        assertEquals("隐私政策", text.substring(13, 17))

        dialog.findViewById<Button>(R.id.dialog_agree_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(SettingsStore.getBoolean("userAgreementPrivacy"))
        assertFalse(dialog.isShowing)
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // The main screen is built from the very intent the splash started, so it gets the same
        // extras as in the app.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = main.findViewById<TabLayoutView>(R.id.tab_layout)
        assertEquals(2, tabs.tabCount)
        assertEquals(listOf("首页", "我的"), tabs.tabViews.map { it.text.toString() })
        assertTrue(tabs.tabViews[0].isSelected)
    }

    @Test
    fun declineFinishesWithoutTheFlag() {
        val splash = launchSplash()
        // Declining must finish the splash at once, without a looper idle.
        agreementDialog().findViewById<Button>(R.id.dialog_no_agree_btn).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(SettingsStore.getBoolean("userAgreementPrivacy"))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun laterLaunchGoesThroughTheSplashToMain() {
        SettingsStore.put("userAgreementPrivacy", true)
        val splash = launchSplash()
        // Null means no dialog was shown during this launch.
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(splash.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
