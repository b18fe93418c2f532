/*
 * Lists report reasons, one checkable row each, ticked as the entity's isChecked says.
 */
package shared.module.base.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.ViolationEntity
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder

/**
 * 举报原因列表：一行一个原因，选中的打勾
 */
class ViolationAdapter(list: List<ViolationEntity>) : BaseAdapter<ViolationEntity>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        ViolationHolder(inflate(parent, R.layout.item_violation))

    inner class ViolationHolder(itemView: View) : BaseViewHolder(itemView) {
        private val nameTv: CheckedTextView = itemView.findViewById(R.id.item_violation_tv)

        override fun bind(position: Int) {
            val entity = getItem(position)
            nameTv.text = entity.name
            // No click handler is set here, so the tick changes only when isChecked changes and
            // the row is bound again.
            nameTv.isChecked = entity.isChecked
        }
    }
}
