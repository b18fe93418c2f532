/*
 * Shows a list of strings one per row, relying on BaseAdapter for its copy of the list and for
 * click wiring.
 */
package f.m.a.q.b

import android.view.ViewGroup
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder

/** The day's news, one item a row. */
class NewsAdapter(list: ArrayList<String>) : BaseAdapter<String>(list) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        object : BaseViewHolder(inflate(parent, R.layout.item_news)) {
            // item_news must have a TextView as its root view, since itemView is cast to one; any
            // other root throws ClassCastException.
            override fun bind(position: Int) {
                (itemView as TextView).text = getItem(position)
            }
        }
}
