/*
 * Lets pictures in ImageJoinAdapter be dragged in all four directions, with swiping off. The
 * trailing add tile, at index pictures, can't be dragged and can't be a drop target.
 */
package toolbox.shared.core.recycler.touch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import toolbox.shared.core.ui.adapter.ImageJoinAdapter

/**
 * Drags pictures to new places in the grid; the "add" tile neither moves nor takes a picture.
 */
class ItemDragCallback(private val adapter: ImageJoinAdapter) : ItemTouchHelper.Callback() {
    private val pictures get() = adapter.getData().size

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Positions at or past the picture count are the add tile; 0 flags mean no drag.
        if (viewHolder.bindingAdapterPosition >= pictures) return 0
        val drag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(drag, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val to = target.bindingAdapterPosition
        if (to >= pictures) return false
        adapter.move(viewHolder.bindingAdapterPosition, to)
        return true
    }

    /**
     * Long press doesn't start a drag, so drags start only when startDrag is called on the
     * ItemTouchHelper.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
