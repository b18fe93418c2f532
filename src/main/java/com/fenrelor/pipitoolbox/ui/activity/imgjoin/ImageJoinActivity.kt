/*
 * Lets the user pick images into a reorderable grid, choose a join mode and open a preview of the
 * result. initViews binds the views and calls setupRecycler, which creates the adapter and
 * attaches an ItemTouchHelper. Tapping the slot after the last image requests permission and opens
 * the picker, whose result goes into the adapter and enables the preview button. A long press
 * starts a drag, the radio group sets layoutMode, and the preview click sends the images to
 * CaptionActivity for mode 3 or to ImageSaveActivity otherwise.
 */
package com.fenrelor.pipitoolbox.ui.activity.imgjoin

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import com.luck.picture.lib.entity.LocalMedia
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.app.core.widget.decoration.GridSpacingItemDecoration
import com.fenrelor.pipitoolbox.listener.MediaSelectCallback
import com.fenrelor.pipitoolbox.permission.PermissionCallback
import com.fenrelor.pipitoolbox.permission.PermissionRequester
import com.fenrelor.pipitoolbox.utils.AppUtils.StringResources
import com.fenrelor.pipitoolbox.utils.picker.ImagePicker
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import com.luck.picture.lib.config.PictureMimeType
import toolbox.shared.core.recycler.touch.ItemDragCallback
import toolbox.shared.core.ui.adapter.ImageJoinAdapter

class ImageJoinActivity : BaseToolActivity(),
    BaseAdapter.OnItemClickListener,
    BaseAdapter.OnItemLongClickListener,
    RadioGroup.OnCheckedChangeListener,
    ImageJoinAdapter.EditListener{

    /**
     * Set in onCheckedChanged: 1 vertical, 2 horizontal, 3 caption. It starts at 1, and
     * ImageSaveActivity lays out horizontally only for 2.
     */
    private var layoutMode = 1
    private lateinit var recyclerView: RecyclerView
    private lateinit var radioGroup: RadioGroup
    private lateinit var previewBtn: Button
    private lateinit var adapter: ImageJoinAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * A null result leaves the grid and button untouched; any non-null list goes to adapter.update
     * and enables the preview button.
     */
    private val mediaSelectListener = object : MediaSelectCallback() {
        override fun onResult(list: MutableList<LocalMedia>?) {
            super.onResult(list)
            list?.let {
                adapter.update(it)
                previewBtn.isEnabled = true
            }
        }
    }

    private fun setupRecycler() {
        val dataList = mutableListOf<LocalMedia>()
        adapter = ImageJoinAdapter(dataList)
        adapter.setOnItemClickListener(this)
        adapter.setOnItemLongClickListener(this)
        adapter.setEditListener(this)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 10, true))
        val callback = ItemDragCallback(adapter)
        // The helper must be attached before any long press, because onItemLongClick calls
        // startDrag on it.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onDelete(position: Int, view: View) {
        // Only disables the button once the adapter's data is empty; a non-empty list leaves it as
        // it is.
        if (adapter.getData().isEmpty()) {
            previewBtn.isEnabled = false
        }
    }

    override fun initViews() {
        recyclerView = findViewById(R.id.image_join_rv)
        radioGroup = findViewById(R.id.image_join_rg)
        previewBtn = findViewById(R.id.image_join_preview_btn)
        radioGroup.setOnCheckedChangeListener(this)
        previewBtn.setOnClickListener(this)
        // Runs after recyclerView is found, since it sets the adapter on it; the lateinit adapter
        // and itemTouchHelper are used by every later callback.
        setupRecycler()
    }

    override fun onItemClick(view: View?, position: Int) {
        // the position after the last image is the "add" slot
        if (position == adapter.getData().size) {
            PermissionRequester.request(this, object : PermissionCallback {
                override fun onSuccess() {
                    val dataList = adapter.getData()
                    // The current list and adapter.getMaxSelectNum() go to the picker, and
                    // mediaSelectListener receives its result.
                    ImagePicker.selectImages(
                        this@ImageJoinActivity,
                        mediaSelectListener,
                        PictureMimeType.ofImage(),
                        adapter.getMaxSelectNum(),
                        dataList,
                        compress = true,
                    )
                }

            })
        }
    }

    override fun getTitleText(): String {
        return StringResources.getString(R.string.image_join_title)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Modes 1 and 2 label the button as preview, while mode 3 shows the caption-height text
        // instead.
        when (checkedId) {
            R.id.image_join_vertical_rb -> {
                previewBtn.setText(R.string.image_join_preview)
                layoutMode = 1
            }
            R.id.image_join_horizontal_rb -> {
                previewBtn.setText(R.string.image_join_preview)
                layoutMode = 2
            }
            R.id.image_join_caption_rb -> {
                previewBtn.setText(R.string.image_join_caption_height)
                layoutMode = 3
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_image_join

    override fun onClick(view: View?) {
        super.onClick(view)
        // The click is not filtered by view id. Mode 3 passes only the list, while other modes
        // pass layoutMode as ImageSaveActivity's orientationFlag. Both casts need getData to
        // return an ArrayList at runtime.
        if (layoutMode == 3) {
            CaptionActivity.startActivity(this, adapter.getData() as ArrayList<LocalMedia>)
        } else {
            ImageSaveActivity.startActivity(this,
                adapter.getData() as ArrayList<LocalMedia>, layoutMode)
        }
    }

    override fun onItemLongClick(view: View?, position: Int, holder: RecyclerView.ViewHolder?): Boolean {
        holder?.let {
            // A holder whose position equals the data size is the add slot, which is never
            // dragged. Returning true consumes the long press in every case.
            if (adapter.getData().size != it.adapterPosition){
                itemTouchHelper.startDrag(it)
            }
        }
        return true
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ImageJoinActivity::class.java))
        }

    }
}
