/*
 * Shows the daily items in a full-screen detail view: the list screen passes the whole list of
 * strings through the intent, and initViews reads it back and gives it to the scroll view. A
 * transparent status bar, an empty title and system-window fitting turned off let the content run
 * under the status bar.
 */
package com.fenrelor.pipitoolbox.ui.activity.daily

import android.content.Context
import android.content.Intent
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseActivity
import com.fenrelor.pipitoolbox.view.DailyScrollView
import java.io.Serializable

class DailyDetailActivity : BaseActivity() {




    companion object {
        fun startActivity(context: Context, position: Int, dataList: List<String>) {
            val intent = Intent(context, DailyDetailActivity::class.java)
            intent.putExtra("position", position)
            // The list must be a Serializable List implementation, or this cast throws
            // ClassCastException before the screen is launched.
            intent.putExtra("dataList", dataList as Serializable)
            context.startActivity(intent)
        }
    }

    private lateinit var scrollView: DailyScrollView
    override fun getLayoutId(): Int {
        return R.layout.activity_daily_detail
    }

    override fun isFitsSystemWindows(): Boolean {
        return false
    }

    override fun getTitleText(): String {
        return ""
    }

    override fun getStatusBarColor(): Int {
        return R.color.transparent_color
    }

    override fun initViews() {
        scrollView = findViewById(R.id.scrollView)
        // The cast fails if the "dataList" extra is absent, so this screen must be opened through
        // startActivity above; the position extra is not used.
        val dataList = intent.getSerializableExtra("dataList") as MutableList<*>
        scrollView.setContent(dataList)

    }
}
