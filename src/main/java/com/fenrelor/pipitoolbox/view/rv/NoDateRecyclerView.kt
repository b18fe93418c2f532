/*
 * A RelativeLayout that inflates a layout holding a RecyclerView and a NoDataView, keeps both as
 * public fields, and forwards list setup and empty-state styling calls to them. The empty-state
 * view's visibility is never changed here on its own; callers set it through setNoDataVisible.
 */
package com.fenrelor.pipitoolbox.view.rv

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.view.NoDataView

import app.view.list.item.decoration.SpaceItemDecoration

class NoDateRecyclerView(
    context: Context, attributeSet: AttributeSet
) : RelativeLayout(context, attributeSet) {

    val recyclerView: RecyclerView
    val noDataView: NoDataView

    /**
     * Inflation must run before both lookups, since they search the children it attaches to this
     * layout.
     */
    init {
        inflate(context, R.layout.layout_no_data_recycler_view, this)
        recyclerView = findViewById(R.id.recycler_view)
        noDataView = findViewById(R.id.no_data_view)
    }

    fun addSpacingDecoration(space: Int, edge: Int, includeEdge: Boolean) {
        recyclerView.addItemDecoration(SpaceItemDecoration(space, edge, includeEdge))
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.setAdapter(adapter)
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.setLayoutManager(layoutManager)
    }

    fun setNoDataIcon(iconRes: Int) {
        noDataView.setNoDataIcon(iconRes)
    }

    fun setNoDataText(hint: String) {
        noDataView.setNoDataText(hint)
    }

    fun setNoDataTextColor(textColor: Int) {
        noDataView.setNoDataTextColor(textColor)
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the empty-state
     * view only, leaving the list untouched.
     */
    fun setNoDataVisible(visibility: Int) {
        noDataView.setVisibility(visibility)
    }
}
