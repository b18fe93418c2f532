package com.fenrelor.pipitoolbox

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.data.user.UserManager
import com.fenrelor.pipitoolbox.entities.LoginEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.MyWpActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** My uploads and collection, my reports, and the review of uploads. */
@RunWith(RobolectricTestRunner::class)
class MyWallpaperTest {
    @get:Rule
    val serverRule = ServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun logIn(account: String, password: String) {
        var done = false
        ApiManager.login("""{"account":"$account","password":"$password"}""").enqueue(object : ResponseCallback<LoginEntity>() {
            override fun onSuccess(data: LoginEntity?) {
                UserManager.saveLogin(data!!)
                done = true
            }
        })
        waitUntil { done }
    }

    /** An upload by the user, waiting for review (state 2). */
    private fun upload(wpId: String, userId: String) = serverRule.server.wallpapers.add(
        mutableMapOf("wpId" to wpId, "wpName" to wpId, "wpUrl" to "wallpapers/sea.png", "md5" to wpId, "classList" to listOf("c2"),
            "state" to 2, "userId" to userId, "collect" to 0, "type" to 1, "reviewExplain" to "", "createTime" to "", "updateTime" to "")
    )

    private fun items(activity: Activity, count: Int): RecyclerView {
        waitUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == count }
        return activity.findViewById<RecyclerView>(R.id.recycler_view).apply { measure(0, 0); layout(0, 0, 1000, 3000) }
    }

    private fun check(items: RecyclerView, vararg positions: Int) =
        positions.forEach { items.getChildAt(it).findViewById<CheckBox>(R.id.item_wallpaper_cb).performClick() }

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
        confirm.performClick()
        assertEquals(app.getString(R.string.complete), confirm.text)
        check(items(activity, 4), 0, 1, 2)
        confirm.performClick()
        items(activity, 1)
        val states = serverRule.server.wallpapers.filter { it["userId"] == me }.associate { it["wpId"] to it["state"] }
        assertEquals(mapOf("u1" to 5, "u2" to 5, "u3" to 5, "u4" to 2), states)
        assertEquals(app.getString(R.string.wallPaper_del), confirm.text)
    }

    @Test
    fun uncollectingRemovesTheCheckedWallpapersFromTheCollection() {
        logIn("reviewer", "reviewer123")
        val me = serverRule.server.users["reviewer"]!!.userId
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
        assertEquals(View.VISIBLE, confirm.visibility)
    }
}
