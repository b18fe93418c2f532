/*
 * Shows the chosen pictures, followed by an add tile at index dataList.size while fewer than
 * MAX_SELECT_NUM are chosen. A delete removes the picture in place and then tells EditListener;
 * move carries out drags from ItemDragCallback.
 */
package toolbox.shared.core.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.utils.ImageLoader
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import com.luck.picture.lib.entity.LocalMedia
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder

/**
 * The pictures to join, each with a delete button, and after them an "add" tile while fewer than
 * the maximum are chosen.
 */
class ImageJoinAdapter(list: MutableList<LocalMedia>) : BaseAdapter<LocalMedia>(list) {

    interface EditListener {
        fun onDelete(position: Int, view: View)
    }

    private var editListener: EditListener? = null

    fun setEditListener(listener: EditListener) {
        editListener = listener
    }

    fun getMaxSelectNum(): Int = MAX_SELECT_NUM

    /**
     * For example, 3 pictures give 4 rows with the add tile last, while 9 give 9 rows and no tile.
     */
    override fun getItemCount(): Int = dataList.size + if (dataList.size < MAX_SELECT_NUM) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position == dataList.size) TYPE_ADD else TYPE_IMAGE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = inflate(parent, R.layout.item_image_join)
        return object : BaseViewHolder(itemView) {
            private val image = itemView.findViewById<ImageView>(R.id.item_img_iv)
            private val delete = itemView.findViewById<View>(R.id.item_delete_iv)

            override fun bind(position: Int) {
                // viewType is the one this holder was created with; RecyclerView reuses a holder
                // only for rows of the same type.
                if (viewType == TYPE_ADD) {
                    image.setImageResource(R.drawable.ic_image_join_add)
                    delete.visibility = View.GONE
                    return
                }
                ImageLoader.load(AppUtils.getRealPath(getItem(position)), image)
                delete.visibility = View.VISIBLE
                delete.setOnClickListener {
                    // Read at click time, not the bound position, because earlier deletes may have
                    // shifted this row.
                    val at = bindingAdapterPosition
                    dataList.removeAt(at)
                    notifyItemRemoved(at)
                    // Rebinds the rows from the deleted index to the end, so each one keeps a
                    // current position.
                    notifyItemRangeChanged(at, itemCount - at)
                    editListener?.onDelete(at, it)
                }
            }
        }
    }

    /** Moves a picture from one place to another (a drag). */
    fun move(from: Int, to: Int) {
        // For example, move(0, 2) on [a, b, c] gives [b, c, a].
        dataList.add(to, dataList.removeAt(from))
        notifyItemMoved(from, to)
    }

    companion object {
        const val MAX_SELECT_NUM = 9
        private const val TYPE_IMAGE = 0
        private const val TYPE_ADD = 1
    }
}
