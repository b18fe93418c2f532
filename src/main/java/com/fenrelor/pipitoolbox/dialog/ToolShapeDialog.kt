/*
 * Shows a bottom dialog with a grid of three actions for one tool: toggling it as collected,
 * sharing it to WeChat and sharing it to QQ. The caller sets the tool key with
 * setSelectedPosition, which both the collect lookup in bind and every action's store lookup use.
 * init fills the inherited entities list and initViews wires it into ToolShapeAdapter. The
 * adapter's view holders are inner classes, so they read that same list and the outer dialog's
 * state. The cancel text and finished share actions dismiss the dialog, while the collect toggle
 * leaves it open.
 */
package com.fenrelor.pipitoolbox.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.entities.BottomDialogEntity
import com.fenrelor.pipitoolbox.entities.EventBusEntity
import app.toolbox.core.data.store.CollectStore
import app.toolbox.core.data.store.ShareInfoStore
import com.app.core.widget.decoration.GridSpacingItemDecoration
import app.toolbox.core.share.QqShare
import app.toolbox.core.share.WeChatShare
import com.fenrelor.pipitoolbox.utils.AppUtils.StringResources
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class ToolShapeDialog(context: Context) : BaseBottomDialog(context), View.OnClickListener,
    BaseAdapter.OnItemClickListener {

    /**
     * Column count for both the spacing decoration and the item width, even though only three
     * entries exist.
     */
    private val gridColumns = 4
    private var selectedPosition = 0

    init {
        entities = ArrayList()
        entities.add(BottomDialogEntity(StringResources.getString(R.string.home_collect), R.drawable.selector_collect, false))
        entities.add(BottomDialogEntity(StringResources.getString(R.string.we_chat_shape), R.mipmap.ic_share_we_chat, false))
        entities.add(BottomDialogEntity(StringResources.getString(R.string.qq_share), R.mipmap.ic_share_qq, false))
    }

    override fun initViews() {
        val recyclerView = findViewById<RecyclerView>(R.id.shape_rv)
        val cancelView = findViewById<TextView>(R.id.dialog_cancel_tv)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(gridColumns, 0))
        val adapter = ToolShapeAdapter(entities)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(this)
        cancelView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        dismiss()
    }

    /**
     * Branches by position, so reordering entities changes which action each cell runs.
     */
    override fun onItemClick(view: View?, position: Int) {
        when (position) {
            // Toggles the collected state of the current tool
            0 -> {
                // The icon's selected flag, set in bind from CollectStore, is the state being
                // toggled, so a null view ends the click with nothing changed.
                val iconView = view?.findViewById<ImageView>(R.id.dialog_icon_iv) ?: return
                iconView.isSelected = !iconView.isSelected
                if (iconView.isSelected) {
                    CollectStore.addCollect(selectedPosition)
                } else {
                    CollectStore.removeCollect(selectedPosition)
                }
                // EventBusEntity(1) is posted after both adding and removing.
                EventBus.getDefault().post(
                    EventBusEntity(1)
                )
            }
            1 -> {
                val info = ShareInfoStore.getShareInfo(selectedPosition)
                // With no share info stored for the key, nothing is shared and the dialog stays
                // open; the same holds for QQ below.
                if (info != null) {
                    WeChatShare.shareWebPage(info.shareTitle, info.shareDes, info.shareUrl)
                    dismiss()
                }
            }
            2 -> {
                val shareInfo = ShareInfoStore.getShareInfo(selectedPosition)
                if (shareInfo != null) {
                    val act = mContext
                    // QQ sharing needs an Activity, so a dialog built with another Context returns
                    // here without sharing or dismissing.
                    if (act !is Activity) return
                    QqShare.shareWebPage(act, shareInfo.shareTitle, shareInfo.shareDes, shareInfo.shareUrl)
                    dismiss()
                }
            }
        }
    }

    /**
     * Call before the dialog is shown: bind reads the key when a cell binds, so a later change
     * affects the actions but does not refresh the collect icon.
     */
    fun setSelectedPosition(position: Int) : ToolShapeDialog {
        selectedPosition = position
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_tool_share
    }

    inner class ToolShapeAdapter(
            dataList: List<BottomDialogEntity>
    ) : BaseAdapter<BottomDialogEntity>(dataList) {

        private val itemWidth = calculateItemWidth(130, gridColumns)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val itemView = inflate(parent, R.layout.dialog_item_grid_shape)
            return ToolShapeViewHolder(itemView, itemWidth)
        }
    }

    inner class ToolShapeViewHolder(itemView: View, width: Int) : BaseViewHolder(itemView) {
        private val iconContainer = itemView.findViewById<FrameLayout>(R.id.dialog_icon_rl)
        private val iconView = itemView.findViewById<ImageView>(R.id.dialog_icon_iv)
        private val nameView = itemView.findViewById<TextView>(R.id.dialog_name_tv)

        override fun bind(position: Int) {
            val entity = entities[position]
            iconView.setImageResource(entity.icon)
            nameView.text = entity.name

            // The collect cell is found by its label text rather than its position, unlike
            // onItemClick.
            if (entity.name == StringResources.getString(R.string.home_collect)) {
                iconView.isSelected = CollectStore.getCollect(selectedPosition) != null
            }
        }

        init {
            // Makes each icon container a square of the computed width and matches the label width
            // to it.
            iconContainer.layoutParams.width = width
            iconContainer.layoutParams.height = width
            nameView.layoutParams.width = width
        }
    }

    companion object {
        fun create(context: Context): ToolShapeDialog {
            return ToolShapeDialog(context)
        }
    }

}
