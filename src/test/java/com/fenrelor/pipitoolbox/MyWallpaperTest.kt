/*
 * Tests the user's wallpaper screens against the server in serverRule. These are the uploads and
 * collection lists of MyWpActivity, the report list and report detail, the reviewer's list and
 * review screen, and the review row on the My page. Fixtures are added straight to the server's
 * wallpapers, reports and collections. Each test logs in, drives the screens, and then checks both
 * the server data and what the screens show afterwards. Report outcomes follow the review: a
 * passed upload refuses the report on it, and a refused upload upholds it.
 */
package com.fenrelor.pipitoolbox

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.MyWpActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import server.Fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.shared.core.constant.WallpaperCheckState
import com.contrarywind.view.WheelView
import com.fenrelor.pipitoolbox.dialog.WallpaperInformDialog
import com.fenrelor.pipitoolbox.dialog.picker.OneWheelDialog
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import com.fenrelor.pipitoolbox.entities.WallpaperEntity
import com.fenrelor.pipitoolbox.ui.activity.MainActivity
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.CheckWallpaperActivity
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.CheckWallpaperListActivity
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.InformDetailActivity
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.MyInformActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue

/** My uploads and collection, my reports, and the review of uploads. */
@RunWith(RobolectricTestRunner::class)
class MyWallpaperTest {
    @get:Rule
    val serverRule = ServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** An upload by the user, waiting for review (state 2). */
    private fun upload(wpId: String, userId: String) = serverRule.server.wallpapers.add(
        mutableMapOf("wpId" to wpId, "wpName" to wpId, "wpUrl" to "wallpapers/sea.png", "md5" to wpId, "classList" to listOf("c2"),
            "state" to 2, "userId" to userId, "collect" to 0, "type" to 1, "reviewExplain" to "", "createTime" to "", "updateTime" to "")
    )

    /**
     * Waits until the list shows exactly count items, then lays it out so that many rows exist as
     * children.
     */
    private fun items(activity: Activity, count: Int): RecyclerView {
        waitUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == count }
        return activity.findViewById<RecyclerView>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 1000, 3000) }
    }

    /**
     * Clicks the check box of each given laid-out row.
     */
    private fun check(items: RecyclerView, vararg positions: Int) =
        positions.forEach { items.getChildAt(it).findViewById<CheckBox>(R.id.item_wallpaper_cb).performClick() }

    /**
     * The "enterActivityFlag" extra picks the list: 0 shows the user's uploads and 1 the
     * collection.
     */
    private fun myWp(flag: Int) = Robolectric.buildActivity(MyWpActivity::class.java,
        Intent(app, MyWpActivity::class.java).putExtra("enterActivityFlag", flag)).setup().get()

    @Test
    fun deletingThreeSelectedUploadsDeletesAllThree() {
        logIn("reviewer", "reviewer123")
        val me = serverRule.server.users["reviewer"]!!.userId
        listOf("u1", "u2", "u3", "u4").forEach { upload(it, me) }
        val activity = myWp(0)
        val confirm = activity.findViewById<Button>(R.id.confirm_btn)
        assertEquals(app.getString(R.string.wallPaper_del), confirm.text)
        items(activity, 4)
        // The first tap switches to selection mode and relabels the button to "complete"; the
        // second tap deletes the checked rows.
        confirm.performClick()
        assertEquals(app.getString(R.string.complete), confirm.text)
        check(items(activity, 4), 0, 1, 2)
        confirm.performClick()
        items(activity, 1)
        val states = serverRule.server.wallpapers.filter { it["userId"] == me }.associate { it["wpId"] to it["state"] }
        // Deleted uploads stay on the server with state 5, and the unchecked one keeps state 2.
        assertEquals(mapOf("u1" to 5, "u2" to 5, "u3" to 5, "u4" to 2), states)
        assertEquals(app.getString(R.string.wallPaper_del), confirm.text)
    }

    @Test
    fun uncollectingRemovesTheCheckedWallpapersFromTheCollection() {
        logIn("reviewer", "reviewer123")
        val me = serverRule.server.users["reviewer"]!!.userId
        // The collection is seeded as a set of three ids. Checking rows 0 and 2 and confirming
        // leaves only w2.
        serverRule.server.collections[me] = mutableSetOf("w1", "w2", "w3")
        val activity = myWp(1)
        assertEquals(app.getString(R.string.wp_collect), activity.findViewById<android.widget.TextView>(R.id.page_title_tv).text)
        val confirm = activity.findViewById<Button>(R.id.confirm_btn)
        items(activity, 3)
        confirm.performClick()
        check(items(activity, 3), 0, 2)
        confirm.performClick()
        items(activity, 1)
        assertEquals(setOf("w2"), serverRule.server.collections[me])
        // With one wallpaper left, the confirm button is still shown.
        assertEquals(View.VISIBLE, confirm.visibility)
    }

    /** Someone's report on a wallpaper, waiting for review (state 1). */
    private fun report(wpId: String, userId: String) = serverRule.server.reports.add(
        mutableMapOf("reportId" to "r$wpId", "wpId" to wpId, "reportReason" to "侵犯版权", "contactInfo" to "", "userId" to userId,
            "state" to 1, "processExplain" to "", "createTime" to "", "updateTime" to "")
    )

    private fun online(): List<String> {
        var ids: List<String>? = null
        // Asks the API for the online list with the arguments shown and keeps the ids from the
        // success callback. ids stays null until that callback runs, which is what the wait polls.
        ApiManager.wallpaperList("online", 2).enqueue(object : ResponseCallback<List<WallpaperEntity>>() {
            override fun onSuccess(data: List<WallpaperEntity>?) {
                ids = data!!.map { it.wpId }
            }
        })
        waitUntil { ids != null }
        return ids!!
    }

    /** The review screen for one wallpaper, shown once its detail and category have loaded. */
    private fun review(wpId: String) = Robolectric.buildActivity(CheckWallpaperActivity::class.java,
        Intent(app, CheckWallpaperActivity::class.java).putExtra("wallpaperId", wpId)).setup().also { controller ->
        waitUntil { controller.get().findViewById<View>(R.id.check_scroll_view).visibility == View.VISIBLE }
    }

    /** Picks the state at that position in the review's wheel. */
    private fun pickState(activity: CheckWallpaperActivity, position: Int) {
        activity.findViewById<View>(R.id.check_status_rl).performClick()
        val dialog = ShadowDialog.getLatestDialog() as OneWheelDialog
        val wheel = dialog.findViewById<WheelView>(R.id.options1)
        // The wheel must list every WallpaperCheckState status, in enum order.
        assertEquals(WallpaperCheckState.values().map { it.status }, wheel.displayedValues.toList())
        // Fires the change listener directly, from 0 to the position, in place of scrolling the
        // wheel.
        shadowOf(wheel as NumberPicker).onValueChangeListener.onValueChange(wheel, 0, position)
        dialog.findViewById<View>(R.id.dialog_confirm_tv).performClick()
    }

    /** My reports: the first one's detail screen. */
    private fun firstReportDetail(): InformDetailActivity {
        val mine = Robolectric.buildActivity(MyInformActivity::class.java).setup().get()
        // The user has one report, so the list is waited on for a single row before it is tapped.
        items(mine, 1).getChildAt(0).performClick()
        return Robolectric.buildActivity(InformDetailActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
    }

    @Test
    fun aReviewerPassesAnUploadItIsListedOnlineAndTheReportOnItIsRefused() {
        logIn("reviewer", "reviewer123")
        val me = serverRule.server.users["reviewer"]!!.userId
        upload("u1", "someone")
        report("u1", me)
        val list = Robolectric.buildActivity(CheckWallpaperListActivity::class.java).setup().get()
        // Page 1 of the review list holds the waiting upload, and tapping it passes its id as
        // "wallpaperId".
        list.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
        items(list, 1).getChildAt(0).performClick()
        val started = shadowOf(list).nextStartedActivity
        assertEquals("u1", started.getStringExtra("wallpaperId"))

        val controller = review("u1")
        val check = controller.get()
        // The info text includes the category name, loaded from the server, for the upload's
        // class.
        assertTrue(check.findViewById<TextView>(R.id.check_wp_info_tv).text.contains("纯色"))
        // a state chosen before leaving: the reload shows 审核通过 again, and that is what is sent
        pickState(check, 3)
        // Stopping and starting reloads the screen; the wait checks that the status shown is PASS
        // again.
        controller.stop().start()
        waitUntil { check.findViewById<TextView>(R.id.check_status_tv).text == WallpaperCheckState.PASS.status }
        check.findViewById<EditText>(R.id.check_reason_et).setText("没有问题")
        check.findViewById<View>(R.id.wallpaper_confirm_btn).performClick()
        waitUntil { check.isFinishing }
        // The passed upload is now online, and the review list is empty.
        assertTrue("u1" in online())
        items(list, 0)

        val detail = firstReportDetail()
        // The report on the passed upload is refused, and its reason is the reviewer's
        // explanation. Reporting again opens a new WallpaperInformDialog.
        assertEquals(app.getString(R.string.wallpaper_inform_status_failure), detail.findViewById<TextView>(R.id.status_tv).text)
        assertEquals(app.getString(R.string.wallpaper_inform_failure_reason, "没有问题"), detail.findViewById<TextView>(R.id.hint_tv).text)
        detail.findViewById<View>(R.id.again_inform_tv).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is WallpaperInformDialog)
    }

    @Test
    fun aRefusalNeedsAReasonAndThenUpholdsTheReport() {
        logIn("reviewer", "reviewer123")
        val me = serverRule.server.users["reviewer"]!!.userId
        upload("u1", "someone")
        report("u1", me)
        // the categories fail to load: the wallpaper is shown with the default category all the same
        serverRule.server.route("wallpaper/category") { throw Fail(500, "分类加载失败") }
        val check = review("u1").get()
        // Without categories, the info text ends with the fallback text "：无".
        assertTrue(check.findViewById<TextView>(R.id.check_wp_info_tv).text.endsWith("：无"))
        pickState(check, 3)
        // Position 3 of the wheel shows NO_PASS here.
        assertEquals(WallpaperCheckState.NO_PASS.status, check.findViewById<TextView>(R.id.check_status_tv).text)

        val submit = check.findViewById<View>(R.id.wallpaper_confirm_btn)
        submit.performClick()
        // Refusing without a reason only shows the hint toast, and the server's state stays 2.
        assertEquals(app.getString(R.string.wallpaper_check_reason_hint), ShadowToast.getTextOfLatestToast())
        assertEquals(2, serverRule.server.wallpapers.single { it["wpId"] == "u1" }["state"])

        check.findViewById<EditText>(R.id.check_reason_et).setText("侵权")
        submit.performClick()
        waitUntil { check.isFinishing }
        val wallpaper = serverRule.server.wallpapers.single { it["wpId"] == "u1" }
        // The refusal stores state 4 and saves the reason as reviewExplain.
        assertEquals(4, wallpaper["state"])
        assertEquals("侵权", wallpaper["reviewExplain"])
        val detail = firstReportDetail()
        // The report is upheld: its status reads success, and the report-again option is hidden.
        assertEquals(app.getString(R.string.wallpaper_inform_status_sucess), detail.findViewById<TextView>(R.id.status_tv).text)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.again_inform_tv).visibility)
    }

    @Test
    fun onlyAReviewerHasTheReviewRow() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(1, false)
        waitUntil { main.findViewById<RecyclerView>(R.id.my_rv) != null }
        // Lays out the My page list on each call and reads every row's text in order.
        val rows = { main.findViewById<RecyclerView>(R.id.my_rv).let { rv -> rv.measure(0, 0); rv.layout(0, 0, 1000, 2000); (0 until rv.childCount).map { (rv.getChildAt(it) as TextView).text.toString() } } }
        register("lily", "secret1")
        logIn("lily", "secret1")
        // After posting EventBusEntity(2), the test waits for the rows to match the new login.
        EventBus.getDefault().post(EventBusEntity(2))
        val review = app.getString(R.string.wallpaper_check_title)
        waitUntil { rows().size == 4 }
        // An ordinary user gets four rows, and none of them is the review row.
        assertEquals(listOf("我的壁纸", "我的收藏", "我的举报", "设置"), rows())

        logIn("reviewer", "reviewer123")
        EventBus.getDefault().post(EventBusEntity(2))
        waitUntil { review in rows() }
        val rv = main.findViewById<RecyclerView>(R.id.my_rv)
        // Finds the review row by its title, since its position depends on the rows above it.
        rv.getChildAt(rows().indexOf(review)).performClick()
        assertEquals(CheckWallpaperListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
