/*
 * Binds SettingEntity items into item_setting rows: each row shows its name, and either its
 * content as text or, for the first row of a type-2 list, an avatar loaded from the content as a
 * picture address.
 */
package com.fenrelor.pipitoolbox.widget.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.SettingEntity
import com.fenrelor.pipitoolbox.utils.ImageLoader
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder

/**
 * 设置列表：名称、内容和箭头；type 2 为个人资料样式，第 0 行的内容是头像地址，显示为图片
 */
class SettingAdapter(list: List<SettingEntity>, private val type: Int = 1) : BaseAdapter<SettingEntity>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        SettingHolder(inflate(parent, R.layout.item_setting))

    inner class SettingHolder(itemView: View) : BaseViewHolder(itemView) {
        private val nameTv: TextView = itemView.findViewById(R.id.item_setting_name_tv)
        private val contentTv: TextView = itemView.findViewById(R.id.item_setting_content_tv)
        private val avatarIv: ImageView = itemView.findViewById(R.id.item_setting_avatar_iv)

        override fun bind(position: Int) {
            val entity = getItem(position)
            nameTv.text = entity.name
            // Only row 0 of a type-2 adapter is an avatar row; with the default type 1 every row
            // shows text.
            val isAvatar = type == 2 && position == 0
            // Both views are set on every bind because holders are recycled: a holder that showed
            // the avatar may later bind a text row and must hide the image again.
            avatarIv.visibility = if (isAvatar) View.VISIBLE else View.GONE
            contentTv.visibility = if (isAvatar) View.GONE else View.VISIBLE
            if (isAvatar) ImageLoader.load(entity.content, avatarIv) else contentTv.text = entity.content
        }
    }
}
