/*
 * Extends SmartRefreshLayout with a custom header and footer, and tracks a page number and whether
 * the last request was a refresh or a load-more. The caller sets a RefreshListener, loads page
 * pageIndex when called back, then calls finishByCount with the number of items it got.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.util.AttributeSet
import com.fenrelor.pipitoolbox.refreshheader.ClassicsHeader
import com.fenrelor.pipitoolbox.refreshheader.LoadMoreFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class RefreshView(context: Context,attributeSet: AttributeSet): SmartRefreshLayout(context,attributeSet) {
    private var refreshListener: RefreshListener? = null
    var  pageIndex = 1
    private  var refresh: Boolean = true

    init {
        initRefresh(context)
    }

    /**
     * 根据数量隐藏对应隐藏区域
     * @param size Int
     */
    fun finishByCount(size: Int) {
        // 15 is the size of a full page. For example, a refresh returning 8 items ends with no
        // more data, while a load-more returning 15 simply finishes.
        if (refresh) {
            if (size < 15) finishRefreshWithNoMoreData() else finishRefresh()
        } else if (size < 15) finishLoadMoreWithNoMoreData() else finishLoadMore()
    }



    private fun initRefresh(context: Context) {
        setHeaderHeight(60f)
        setRefreshHeader(ClassicsHeader(context))//自定义刷新头
        setRefreshFooter(LoadMoreFooter(context))//自定义加载更多底部
        setEnableAutoLoadMore(true)
        setEnableFooterFollowWhenNoMoreData(true)
        setOnRefreshListener {
            // A pull-to-refresh starts again from page 1. resetNoMoreData re-enables loading more
            // after an earlier last page.
            pageIndex = 1
            refresh = true
            it.resetNoMoreData()
            //调用接口重新加载数据
            refreshListener?.onRefresh()
        }
        setOnLoadMoreListener {
            refresh = false
            // The page is incremented before the callback, so onLoadMore reads the page to fetch.
            pageIndex++
            refreshListener?.onLoadMore()
        }
    }

    interface RefreshListener {
        fun onRefresh()
        fun onLoadMore()
    }

    /**
     * True after a refresh and false after a load-more, unless setRefresh overrides it.
     */
    fun isFirstPage(): Boolean = refresh

    fun setRefresh(refresh: Boolean) {
        this.refresh = refresh
    }

    /**
     * This overload takes a RefreshListener and only stores it. The library's lambda listener set
     * in initRefresh does the forwarding.
     */
    fun setOnRefreshListener(listener: RefreshListener?) {
        refreshListener = listener
    }

    /**
     * Turns pull-to-refresh and load-more on or off together.
     */
    fun setEnableRefreshLoadMore(enable: Boolean) {
        setEnableRefresh(enable)
        setEnableLoadMore(enable)
    }

}
