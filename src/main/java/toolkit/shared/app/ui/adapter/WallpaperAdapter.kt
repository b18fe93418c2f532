/*
 * Binds wallpapers into grid cells showing the image and name, with a checkbox that appears only
 * in edit mode. The check state lives on each entity, so it survives view recycling. Turning edit
 * mode off clears every check and redraws all cells, and checkListener hears each change the user
 * makes.
 */
package toolkit.shared.app.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.WallpaperEntity
import com.fenrelor.pipitoolbox.utils.ImageLoader
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder

/**
 * 壁纸网格：图片和名称；编辑模式下每张壁纸带勾选框
 */
class WallpaperAdapter(list: List<WallpaperEntity>) : BaseAdapter<WallpaperEntity>(list) {
    /**
     * Told of each user check change, together with the box that changed.
     */
    var checkListener: CheckListener? = null

    /** 离开编辑模式时清除勾选 */
    var editMode = false
        set(value) {
            field = value
            // Only leaving edit mode clears the checks. Entering it keeps whatever state the
            // entities already had.
            if (!value) dataList.forEach { it.isChecked = false }
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        WallpaperHolder(inflate(parent, R.layout.item_wallpaper))

    inner class WallpaperHolder(itemView: View) : BaseViewHolder(itemView) {
        private val wallpaperIv: ImageView = itemView.findViewById(R.id.item_wallpaper_iv)
        private val nameTv: TextView = itemView.findViewById(R.id.item_wallpaper_name_tv)
        private val checkBox: CheckBox = itemView.findViewById(R.id.item_wallpaper_cb)

        override fun bind(position: Int) {
            val entity = getItem(position)
            ImageLoader.load(entity.wpUrl, wallpaperIv)
            nameTv.text = entity.wpName
            // The old listener is removed first. Otherwise setting isChecked on a recycled box
            // would fire the previous binding's listener.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.visibility = if (editMode) View.VISIBLE else View.GONE
            checkBox.isChecked = entity.isChecked
            // The entity is updated before the listener is told, so the listener sees the list
            // already changed.
            checkBox.setOnCheckedChangeListener { _, checked ->
                entity.isChecked = checked
                checkListener?.onItemCheckChanged(entity, checkBox)
            }
        }
    }

    interface CheckListener {
        fun onItemCheckChanged(entity: WallpaperEntity, checkBox: CheckBox)
    }
}
