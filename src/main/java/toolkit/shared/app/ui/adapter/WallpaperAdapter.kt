package toolkit.shared.app.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.WallpaperEntity
import com.fenrelor.pipitoolbox.utils.ImageLoader
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder

/**
 * 壁纸网格：图片和名称
 */
class WallpaperAdapter(list: List<WallpaperEntity>) : BaseAdapter<WallpaperEntity>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        WallpaperHolder(inflate(parent, R.layout.item_wallpaper))

    inner class WallpaperHolder(itemView: View) : BaseViewHolder(itemView) {
        private val wallpaperIv: ImageView = itemView.findViewById(R.id.item_wallpaper_iv)
        private val nameTv: TextView = itemView.findViewById(R.id.item_wallpaper_name_tv)

        override fun bind(position: Int) {
            val entity = getItem(position)
            ImageLoader.load(entity.wpUrl, wallpaperIv)
            nameTv.text = entity.wpName
        }
    }
}
