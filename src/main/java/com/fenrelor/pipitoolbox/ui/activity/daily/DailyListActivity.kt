/*
 * Shows today's daily news list with a date header and a share button. On start it fills the
 * header, shows a hint when notifications are off, and loads the list through ApiManager.newsList.
 * A successful response stores the strings in dataList and hands them to both the recycler adapter
 * and a DailyScrollView, and the share button captures that scroll view. Tapping a row opens
 * DailyDetailActivity with the whole list, and the push-time text opens NotifySettingActivity.
 */
package com.fenrelor.pipitoolbox.ui.activity.daily

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.GridBottomDialog
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.entities.DailyListEntity
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.view.DailyScrollView
import com.fenrelor.pipitoolbox.view.RefreshView
import com.fenrelor.pipitoolbox.view.rv.RefreshRecyclerView
import com.fenrelor.pipitoolbox.network.ApiManager
import com.fenrelor.pipitoolbox.network.callback.ResponseCallback
import f.m.a.p.ShareUtil
import f.m.a.p.SystemShare
import f.m.a.q.b.NewsAdapter
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.DateHelper
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import java.util.Date

class DailyListActivity : BaseToolActivity(), RefreshView.RefreshListener,
    BaseAdapter.OnItemClickListener {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, DailyListActivity::class.java))
        }
    }

    private lateinit var headLayout: RelativeLayout
    private lateinit var weekText: TextView
    private lateinit var dateText: TextView
    private lateinit var shareImage: ImageView
    private lateinit var pushTimeText: TextView
    private lateinit var notifyHintText: TextView
    private lateinit var recyclerView: RefreshRecyclerView
    private lateinit var adapter: NewsAdapter
    /**
     * Gets the same strings as the adapter after each load; sharing captures this view, not the
     * recycler.
     */
    private lateinit var scrollView: DailyScrollView


    override fun getLayoutId(): Int {
        return R.layout.activity_news_list
    }

    override fun initViews() {
        findViews()

        weekText.text = DateHelper.getWeek()
        dateText.text = DateHelper.getDateFormat().format(Date())
        // The hint is visible only while notifications are disabled.
        notifyHintText.visibility = if (AppUtils.StringResources.areNotificationsEnabled()) View.GONE else View.VISIBLE

        // Both listeners go to onClick, which picks the action by view id.
        shareImage.setOnClickListener(this)
        pushTimeText.setOnClickListener(this)
        // Load-more is off, so onLoadMore stays empty and every load replaces the whole list.
        recyclerView.setEnableRefreshLoadMore(false)

        adapter = NewsAdapter(arrayListOf())
        recyclerView.setAdapter(adapter)
        adapter.setOnItemClickListener(this)
        // Starts the first load at once; the header and list are set VISIBLE only in onSuccess.
        onRefresh()
    }

    override fun onRefresh() {
        loadData()
    }

    override fun onLoadMore() {

    }

    override fun getTitleText(): String {
        return AppUtils.StringResources.getString(R.string.daily_title)
    }

    /**
     * Assigned in onSuccess just before adapter.update, so rows exist only after it is set and
     * onItemClick never sees it uninitialised.
     */
    private lateinit var dataList : List<String>

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.item_push_time_tv -> NotifySettingActivity.startActivity(this)
            R.id.daily_share_iv -> {
                LoadingDialog.show(this)
                // The loading dialog covers the capture; the lambda gets the capture result as it,
                // which both share paths then receive.
                scrollView.saveScreenShot(this){
                    LoadingDialog.dismissShowing()

                    GridBottomDialog.newInstance(this@DailyListActivity).setEntities(GridBottomDialog.getShareItems()).setListener{dialog,position ->
                        if (0 == position){
                            ShareUtil.share(it)
                        }else{
                            SystemShare.share(this,it)
                        }
                    }.setTitleRes(R.string.dialog_share_title).show()
                }
            }
        }
    }

    override fun onItemClick(v: View?, position: Int) {
        // The position is passed along, but the detail screen gets the whole list.
        DailyDetailActivity.startActivity(this, position, dataList)
    }

    private fun loadData() {
        // Both callbacks dismiss the dialog, so each request ends with it closed, even when the
        // body is null.
        LoadingDialog.show(this)
        ApiManager.newsList().enqueue(object : ResponseCallback<DailyListEntity?>(){
            override fun onFailure(code: Int, msg: String?) {
                ToastUtil.show(msg?:"" )
                LoadingDialog.dismissShowing()
            }

            override fun onSuccess(t: DailyListEntity?) {
                LoadingDialog.dismissShowing()
                // A null body leaves the list, header and earlier data as they were.
                t?.let {
                    recyclerView.visibility = View.VISIBLE
                    headLayout.visibility = View.VISIBLE
                    dataList = it.news
                    adapter.update(dataList)
                    scrollView.setContent(dataList)
                }
            }
        })
    }

    /**
     * 查找View
     */
    private fun findViews() {
        // All fields are lateinit, so findViews must run before anything else in initViews uses
        // them.
        headLayout = findViewById(R.id.daily_head_rl)
        weekText = findViewById(R.id.item_week_tv)
        dateText = findViewById(R.id.item_date_tv)
        shareImage = findViewById(R.id.daily_share_iv)
        pushTimeText = findViewById(R.id.item_push_time_tv)
        notifyHintText = findViewById(R.id.item_notify_hint_tv)
        scrollView = findViewById(R.id.scrollView)
        recyclerView = findViewById(R.id.news_rv)

    }
}
