/*
 * Binds each game entity to an item_game row: the name goes into the text view, and ImageLoader
 * loads the logo URL into the image view along with ic_tool_default. Both views are looked up once
 * per holder, so a rebind while scrolling only sets their content.
 */
package com.app.core.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.GameListEntity
import com.fenrelor.pipitoolbox.utils.ImageLoader
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder

/** Games: logo and name. */
class GameAdapter(list: MutableList<GameListEntity>) : BaseAdapter<GameListEntity>(list) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        object : BaseViewHolder(inflate(parent, R.layout.item_game)) {
            private val logo = itemView.findViewById<ImageView>(R.id.item_game_logo_iv)
            private val name = itemView.findViewById<TextView>(R.id.item_game_name_tv)

            override fun bind(position: Int) {
                val game = getItem(position)
                name.text = game.name
                ImageLoader.load(game.logoImg, logo, R.drawable.ic_tool_default)
            }
        }
}
