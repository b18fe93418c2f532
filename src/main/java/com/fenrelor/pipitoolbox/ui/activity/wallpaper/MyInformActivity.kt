/*
 * Lists the current user's wallpaper reports and opens InformDetailActivity for the tapped one.
 * Pull-to-refresh is turned off, so loading goes only through onLoadMore, which initViews calls
 * once. Each load fetches the whole list in a single request. The companion's state-to-text and
 * state-to-colour helpers are shared with the detail screen.
 */
package com.fenrelor.pipitoolbox.ui.activity.wallpaper

import android.content.Context
import android.content.Intent
import android.view.View
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.MyInformEntity
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.view.RefreshView
import com.fenrelor.pipitoolbox.view.rv.RefreshRecyclerView
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import toolkit.shared.app.ui.adapter.MyInformAdapter

/**
 * @description 我的举报
 */
class MyInformActivity : BaseToolActivity(), BaseAdapter.OnItemClickListener,
    RefreshView.RefreshListener {

    companion object {

        /**
         * Only state 1 is blue; states 2, 3 and any others are black.
         */
        fun getStatusColor(state: Int): Int {
            return if (state == 1) {
                AppUtils.getColor(R.color.blue_00_color)
            } else {
                AppUtils.getColor(R.color.black_00_color)
            }
        }

        /**
         * 1 maps to checking and 2 to failure, and every other value, such as 0 or 3, falls
         * through to the success text.
         */
        fun getStatusText(entity: MyInformEntity): String {
            return when (entity.state) {
                1 -> {
                    AppUtils.getString(R.string.wallpaper_inform_status_checking)
                }
                2 -> {
                    AppUtils.getString(R.string.wallpaper_inform_status_failure)
                }
                else -> AppUtils.getString(R.string.wallpaper_inform_status_sucess)
            }
        }

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MyInformActivity::class.java))
        }
    }

    private lateinit var recyclerView: RefreshRecyclerView
    private lateinit var adapter: MyInformAdapter


    /**
     * No page or offset is sent, so each call requests the same full list.
     */
    private fun loadData() {
        ApiManager.fetchMyInforms().enqueue(object : ResponseCallback<List<MyInformEntity>>() {

            override fun onSuccess(data: List<MyInformEntity>?) {
                data?.apply {
                    // The row count goes to updateState before adapter.refresh, and refresh's
                    // second argument reads isEmpty() after that update.
                    recyclerView.updateState(data.size)
                    adapter.refresh(this, recyclerView.isEmpty())
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                // On failure only the loading indicator is ended, and rows already shown stay.
                recyclerView.finishLoad()
            }
        })
    }

    /**
     * Left empty because refresh is disabled in initViews.
     */
    override fun onRefresh() {

    }

    override fun onLoadMore() {
        loadData()
    }

    override fun initViews() {
        recyclerView = findViewById(R.id.inform_rv)
        recyclerView.setEnableRefresh(false)
        adapter = MyInformAdapter(mutableListOf())
        recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener(this)
        // The first load uses the load-more path, the only one that is enabled.
        onLoadMore()
    }

    override fun onItemClick(view: View?, position: Int) {
        // The item at the tapped position is passed whole to the detail screen as a Serializable
        // extra.
        val entity = adapter.getItem(position)
        InformDetailActivity.startActivity(this, entity)
    }

    override fun getTitleText(): String? {
        return getString(R.string.my_inform)
    }

    override fun getLayoutId(): Int = R.layout.activity_my_inform
}
