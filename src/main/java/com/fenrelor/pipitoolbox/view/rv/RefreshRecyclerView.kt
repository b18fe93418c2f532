/*
 * A FrameLayout that stacks a RefreshView around a NoDateRecyclerView and routes list, refresh and
 * empty-state calls to them. Paging state lives in the RefreshView: pageIndex reads it,
 * setPageIndex writes it, and finishLoad and updateState end a load by first-page or later-page
 * rules. The empty-state view held here is the same instance the inner NoDateRecyclerView exposes,
 * so both paths reach one view.
 */
package com.fenrelor.pipitoolbox.view.rv

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.view.NoDataView
import com.fenrelor.pipitoolbox.view.RefreshView

class RefreshRecyclerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private lateinit var mRefreshView: RefreshView
    private lateinit var mNoDateRecyclerView: NoDateRecyclerView
    private lateinit var mNoDataView: NoDataView

    init {
        initViews()
    }

    val pageIndex: Int
        get() = mRefreshView.pageIndex

    fun getRefreshView(): RefreshView = mRefreshView

    fun getNoDataView(): NoDataView = mNoDataView

    fun addSpacingDecoration(space: Int, edge: Int, includeEdge: Boolean) {
        mNoDateRecyclerView.addSpacingDecoration(space, edge, includeEdge)
    }

    /**
     * Uses the first-page check to choose between ending a pull-to-refresh and ending a load-more;
     * for example, with pageIndex 3 the load-more is closed and the index becomes 2.
     */
    fun finishLoad() {
        if (mRefreshView.isFirstPage()) {
            mRefreshView.finishRefresh()
        } else {
            // Later pages step the page index back
            mRefreshView.finishLoadMore()
            mRefreshView.pageIndex = pageIndex - 1
        }
    }

    /**
     * After finishByCount has run, an empty first page shows the empty-state view and disables
     * load-more; any other case, including a count of 0 on a later page, hides it and turns
     * load-more back on.
     */
    fun updateState(count: Int) {
        mRefreshView.finishByCount(count)
        if (mRefreshView.isFirstPage() && count == 0) {
            mNoDataView.setVisibility(VISIBLE)
            setEnableLoadMore(false)
        } else {
            mNoDataView.setVisibility(GONE)
            setEnableLoadMore(true)
        }
    }

    private fun initViews() {
        inflate(context, R.layout.layout_refresh_recycler_view, this)
        mRefreshView = findViewById(R.id.refresh_view)
        mNoDateRecyclerView = findViewById(R.id.no_data_recycler_view)
        // Reuses the inner view's NoDataView rather than looking up a second one.
        mNoDataView = mNoDateRecyclerView.noDataView
    }

    /**
     * Answers from the page position alone, not from the adapter's item count.
     */
    fun isEmpty(): Boolean {
        return mRefreshView.isFirstPage()
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        mNoDateRecyclerView.setAdapter(adapter)
    }

    fun setEnableLoadMore(isLoadMore: Boolean) {
        mRefreshView.setEnableLoadMore(isLoadMore)
    }

    fun setEnableRefresh(isRefresh: Boolean) {
        mRefreshView.setEnableRefresh(isRefresh)
    }

    fun setEnableRefreshLoadMore(isRefreshLoadMore: Boolean) {
        mRefreshView.setEnableRefreshLoadMore(isRefreshLoadMore)
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        mNoDateRecyclerView.setLayoutManager(layoutManager)
    }

    fun setNoDataIcon(iconRes: Int) {
        mNoDateRecyclerView.setNoDataIcon(iconRes)
    }

    fun setNoDataText(hint: String) {
        mNoDateRecyclerView.setNoDataText(hint)
    }

    fun setNoDataTextColor(textColor: Int) {
        mNoDateRecyclerView.setNoDataTextColor(textColor)
    }

    fun setNoDataVisible(visibility: Int) {
        mNoDateRecyclerView.setNoDataVisible(visibility)
    }

    fun setOnRefreshListener(refreshListener: RefreshView.RefreshListener) {
        mRefreshView.setOnRefreshListener(refreshListener)
    }

    fun setPageIndex(pageIndex: Int) {
        mRefreshView.pageIndex = pageIndex
    }
}
