/*
 * Binds the user's report list. Each row shows the reported wallpaper's image, the reason given,
 * and a status text and colour that MyInformActivity works out from the entry.
 */
package toolkit.shared.app.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.MyInformEntity
import com.fenrelor.pipitoolbox.ui.activity.wallpaper.MyInformActivity
import com.fenrelor.pipitoolbox.utils.ImageLoader
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder

/**
 * 我的举报：壁纸、举报原因和处理状态
 */
class MyInformAdapter(list: MutableList<MyInformEntity>) : BaseAdapter<MyInformEntity>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        InformHolder(inflate(parent, R.layout.item_my_inform))

    /**
     * Inner, so bind can use the adapter's getItem. The child views are looked up once per holder,
     * not on each bind.
     */
    inner class InformHolder(itemView: View) : BaseViewHolder(itemView) {
        private val wallpaperIv: ImageView = itemView.findViewById(R.id.item_inform_iv)
        private val reasonTv: TextView = itemView.findViewById(R.id.item_inform_reason_tv)
        private val statusTv: TextView = itemView.findViewById(R.id.item_inform_status_tv)

        override fun bind(position: Int) {
            val entity = getItem(position)
            ImageLoader.load(entity.wpUrl, wallpaperIv)
            reasonTv.text = entity.reportReason
            // The text is derived from the whole entity, but the colour only from its state, both
            // through MyInformActivity's helpers.
            statusTv.text = MyInformActivity.getStatusText(entity)
            statusTv.setTextColor(MyInformActivity.getStatusColor(entity.state))
        }
    }
}
