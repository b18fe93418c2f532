package app.view.list.item.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the rows of a list; edge is the space before the first and after the last row when
 * includeEdge is set.
 */
class SpaceItemDecoration(private val space: Int, private val edge: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // e.g. space 8, edge 16, 3 rows with includeEdge: tops 16, 8, 8, and the last row's bottom
        // 16.
        outRect.top = if (position == 0) (if (includeEdge) edge else 0) else space
        if (position == last && includeEdge) outRect.bottom = edge
    }
}
