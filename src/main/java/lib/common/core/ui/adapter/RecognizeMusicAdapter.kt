/*
 * Shows recognised songs in a list: one row per entry of the list handed to BaseAdapter, with the
 * song's name and its author.
 */
package lib.common.core.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.RecognizeMusicEntity
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder

/** Recognised songs: title and author. */
class RecognizeMusicAdapter(list: ArrayList<RecognizeMusicEntity>) : BaseAdapter<RecognizeMusicEntity>(list) {
    /**
     * Anonymous holder with no cached views: both TextViews are looked up again on each bind, and
     * viewType is ignored because there is only one row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        object : BaseViewHolder(inflate(parent, R.layout.item_recognize_music)) {
            override fun bind(position: Int) {
                val music = getItem(position)
                itemView.findViewById<TextView>(R.id.item_music_name_tv).text = music.name
                itemView.findViewById<TextView>(R.id.item_music_author_tv).text = music.author
            }
        }
}
