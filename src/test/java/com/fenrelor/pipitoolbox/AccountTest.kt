/*
 * Drives the account screens under Robolectric against the AppServer held by ServerRule. It covers
 * registering and logging in, the login checks, editing the nickname, changing the password,
 * sending feedback, requesting and cancelling log-off, logging out from settings as seen on the My
 * tab, and an expired login. Each test reaches its starting state through the app's own screens
 * and requests and waits for asynchronous answers with waitUntil. It then checks both the UI
 * (toasts, texts, button states) and what the server has stored for users and feedback.
 */
package com.fenrelor.pipitoolbox

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.dialog.FeedbackDialog
import com.fenrelor.pipitoolbox.dialog.HintDialog
import com.fenrelor.pipitoolbox.ui.activity.MainActivity
import com.fenrelor.pipitoolbox.ui.activity.login.LoginActivity
import com.fenrelor.pipitoolbox.ui.activity.login.LogoffActivity
import com.fenrelor.pipitoolbox.ui.activity.login.RegisterActivity
import com.fenrelor.pipitoolbox.ui.activity.setting.ModifyNicknameActivity
import com.fenrelor.pipitoolbox.ui.activity.setting.ModifyPasswordActivity
import com.fenrelor.pipitoolbox.ui.activity.setting.ProfileActivity
import com.fenrelor.pipitoolbox.ui.activity.setting.SettingActivity
import com.fenrelor.pipitoolbox.view.InputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.AppServer

/** The account jobs through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit makes a new test instance, and so a new rule, for each test, so accounts and feedback
     * from one test stay out of the next.
     */
    @get:Rule
    val serverRule = ServerRule()

    /**
     * setup() takes the activity through create, start and resume until it is visible.
     */
    private fun <T : Activity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    private fun Activity.type(id: Int, text: String) {
        val view = findViewById<android.view.View>(id)
        // A field may be an InputView, whose EditText is input_et inside it. Any other id must
        // point at an EditText itself, or the cast throws.
        val edit = if (view is InputView) view.findViewById<EditText>(R.id.input_et) else view as EditText
        edit.setText(text)
    }

    private fun Activity.click(id: Int) {
        findViewById<android.view.View>(id).performClick()
    }

    /** A registered and logged-in user, set up through the app's own requests. */
    private fun loggedIn(account: String = "lily", password: String = "secret1") {
        register(account, password)
        logIn(account, password)
    }

    private fun confirmHintDialog() {
        // Takes the most recently shown dialog, so it must be called right after the action that
        // opens the HintDialog.
        val dialog = ShadowDialog.getLatestDialog() as HintDialog
        dialog.findViewById<Button>(R.id.dialog_confirm_btn).performClick()
    }

    @Test
    fun registerThenLogIn() {
        val login = start(LoginActivity::class.java)
        login.click(R.id.page_right_tv)
        // Robolectric does not launch the next activity, so the test reads the intent and builds
        // that activity itself below.
        val next = shadowOf(login).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, next.component!!.className)

        val register = Robolectric.buildActivity(RegisterActivity::class.java, next).setup().get()
        register.type(R.id.register_name_input_view, "小莉")
        register.type(R.id.register_account_input_view, "lily")
        register.type(R.id.register_pwd_input_view, "secret1")
        register.type(R.id.register_confirm_pwd_input_view, "secret2")
        // Mismatched passwords are caught on the screen before any request, so the toast can be
        // checked without waiting.
        register.click(R.id.register_btn)
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        register.type(R.id.register_confirm_pwd_input_view, "secret1")
        register.click(R.id.register_btn)
        // Success finishes the register screen and leaves a toast telling the user to log in.
        waitUntil { register.isFinishing }
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast())

        login.type(R.id.login_account_input_view, "lily")
        login.type(R.id.login_password_input_view, "secret1")
        login.click(R.id.login_btn)
        // Login is refused while the agreement box is unchecked, again without a request.
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast())
        login.findViewById<CheckBox>(R.id.agreement_cb).isChecked = true
        login.click(R.id.login_btn)
        waitUntil { login.isFinishing }
        assertTrue(UserManager.isLoggedIn())
        // The nickname comes from the registration form, and the account from the login field.
        assertEquals("小莉", UserManager.getNickname())
        assertEquals("lily", UserManager.getAccount())
    }

    @Test
    fun loginButtonNeedsBothFieldsAndAWrongPasswordShowsTheServersMessage() {
        // The server knows the account, but the app holds no session.
        loggedIn()
        UserManager.logout()
        val login = start(LoginActivity::class.java)
        val button = login.findViewById<Button>(R.id.login_btn)
        login.type(R.id.login_account_input_view, "lily")
        // The button stays disabled until both fields have text.
        assertFalse(button.isEnabled)
        login.type(R.id.login_password_input_view, "wrong")
        assertTrue(button.isEnabled)
        login.findViewById<CheckBox>(R.id.agreement_cb).isChecked = true
        login.click(R.id.login_btn)
        // The toast carries the server's message for a wrong password. The screen stays open and
        // no session is made.
        waitUntil { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        assertFalse(login.isFinishing)
        assertFalse(UserManager.isLoggedIn())
    }

    @Test
    fun editNicknameFromTheProfile() {
        loggedIn()
        val profile = start(ProfileActivity::class.java)
        val rows = profile.findViewById<RecyclerView>(R.id.profile_rv)
        // The second profile row opens the nickname editor.
        rows.getChildAt(1).performClick()
        val next = shadowOf(profile).nextStartedActivity
        assertEquals(ModifyNicknameActivity::class.java.name, next.component!!.className)

        val activity = Robolectric.buildActivity(ModifyNicknameActivity::class.java, next).setup().get()
        assertFalse(activity.findViewById<Button>(R.id.confirm_btn).isEnabled)
        activity.type(R.id.nickname_et, "新名字")
        // The counter counts characters against a limit of 12, so three Chinese characters read
        // 3/12.
        assertEquals("3/12", activity.findViewById<TextView>(R.id.nickname_len_tv).text.toString())
        activity.click(R.id.confirm_btn)
        waitUntil { activity.isFinishing }
        assertEquals("新名字", UserManager.getNickname())
        // The new name is saved both in the app's user data and in the server's record.
        assertEquals("新名字", serverRule.server.users["lily"]!!.name)

        // Hands the editor's result back to the profile as the system would. The profile row then
        // shows the new name.
        shadowOf(profile).receiveResult(next, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        waitUntil { (rows.getChildAt(1).findViewById<TextView>(R.id.item_setting_content_tv)).text.toString() == "新名字" }
    }

    @Test
    fun changePasswordLogsOut() {
        loggedIn()
        val activity = start(ModifyPasswordActivity::class.java)
        // With a wrong original password the server refuses the change and the session stays.
        activity.type(R.id.original_pwd_iv, "wrong")
        activity.type(R.id.new_pwe_iv, "secret9")
        activity.type(R.id.confirm_pwd_iv, "secret9")
        activity.click(R.id.confirm_btn)
        waitUntil { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        assertTrue(UserManager.isLoggedIn())

        activity.type(R.id.original_pwd_iv, "secret1")
        activity.click(R.id.confirm_btn)
        // A successful change ends the session, and the server now holds the new password's hash
        // under the user's salt.
        waitUntil { !UserManager.isLoggedIn() }
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast())
        val user = serverRule.server.users["lily"]!!
        assertEquals(AppServer.hash("secret9", user.salt), user.hash)
    }

    @Test
    fun feedbackThenLogOffThenCancel() {
        loggedIn()
        val activity = start(LogoffActivity::class.java)
        val button = activity.findViewById<Button>(R.id.logoff_confirm_btn)
        // The confirm button appears only after the log-off status has loaded.
        waitUntil { button.visibility == android.view.View.VISIBLE }
        assertEquals("申请注销", button.text.toString())

        activity.click(R.id.logoff_advise_tv)
        val feedback = ShadowDialog.getLatestDialog() as FeedbackDialog
        val submit = feedback.findViewById<TextView>(R.id.confirm_tv)
        // Content made only of spaces keeps submit disabled.
        feedback.findViewById<EditText>(R.id.feedback_content_tv).setText("   ")
        assertFalse(submit.isEnabled)
        feedback.findViewById<EditText>(R.id.feedback_content_tv).setText("希望增加更多工具")
        submit.performClick()
        waitUntil { !feedback.isShowing }
        // The server keeps submitted feedback as a list, and exactly one entry is expected here.
        assertEquals(listOf("希望增加更多工具"), serverRule.server.feedback)

        button.performClick()
        // A log-off request needs the hint dialog confirmed. The button then turns into the cancel
        // action and the server records a log-off time.
        confirmHintDialog()
        waitUntil { button.text.toString() == "撤销注销" }
        assertEquals("账号注销中", activity.findViewById<TextView>(R.id.logoff_status_tv).text.toString())
        assertNotNull(serverRule.server.users["lily"]!!.logoffTime)

        // A second press cancels without any dialog, clears the server's log-off time and disables
        // the button.
        button.performClick()
        waitUntil { !button.isEnabled }
        assertEquals("欢迎回来，账号已恢复正常", activity.findViewById<TextView>(R.id.logoff_status_tv).text.toString())
        assertEquals(null, serverRule.server.users["lily"]!!.logoffTime)
    }

    @Test
    fun logOutFromSettingsAndTheMyTabFollows() {
        val main = start(MainActivity::class.java)
        // Jumps to the My tab without animation. Its views exist only once ViewPager2 has created
        // that page.
        main.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
        waitUntil { main.findViewById<TextView>(R.id.my_nickname_tv) != null }
        val nickname = { main.findViewById<TextView>(R.id.my_nickname_tv).text.toString() }
        assertEquals("点击登录", nickname())

        loggedIn()
        // Posts flag 2 by hand, because logging in through the helper goes past the My tab and no
        // refresh would reach it.
        org.greenrobot.eventbus.EventBus.getDefault().post(com.fenrelor.pipitoolbox.entities.EventBusEntity(2))
        waitUntil { nickname() == "lily" }

        val setting = start(SettingActivity::class.java)
        val logout = setting.findViewById<Button>(R.id.login_out_btn)
        assertEquals(android.view.View.VISIBLE, logout.visibility)
        logout.performClick()
        confirmHintDialog()
        // Logout takes effect as soon as the dialog is confirmed. The My tab then changes back
        // without any manual post.
        assertFalse(UserManager.isLoggedIn())
        assertTrue(setting.isFinishing)
        waitUntil { nickname() == "点击登录" }
        // A newly opened settings screen hides the logout button while nobody is logged in.
        assertEquals(android.view.View.GONE, start(SettingActivity::class.java).findViewById<Button>(R.id.login_out_btn).visibility)
    }

    @Test
    fun anExpiredLoginLogsOutWithTheServersMessage() {
        loggedIn()
        // A new server on the same port knows none of the old users or sessions, so the app's
        // stored login is refused.
        serverRule.server.stop()
        serverRule.server = AppServer(serverRule.server.port).start()
        val activity = start(ModifyNicknameActivity::class.java)
        activity.type(R.id.nickname_et, "x")
        activity.click(R.id.confirm_btn)
        waitUntil { !UserManager.isLoggedIn() }
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast())
        // The editor stays open. The expired login ends the session instead of finishing the
        // screen.
        assertFalse(activity.isFinishing)
    }
}
