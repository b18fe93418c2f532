/*
 * Shows the image files found in the screenshot output directory as a three-column grid, lets the
 * user tick any of them, and copies the ticked files to new image paths. The map of selected
 * adapter positions is the shared state: checkbox clicks and the select-all button both change it,
 * bind reads it to restore ticks, and updateButtonStates turns its size into the button labels.
 * Saving runs from the bottom button through a confirmation dialog into a coroutine that copies
 * each selected file under a loading dialog and ends with a success or failure toast.
 */
package com.fenrelor.pipitoolbox.ui.activity.video

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.core.common.util.media.MediaCache
import com.app.core.widget.decoration.GridSpacingItemDecoration
import com.fenrelor.pipitoolbox.utils.AppUtils.StringResources
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.file.FileHelper
import com.fenrelor.pipitoolbox.utils.file.ScreenshotDirectory
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.dialog.BaseAlertDialog
import com.fenrelor.pipitoolbox.dialog.HintDialog
import com.fenrelor.pipitoolbox.dialog.LoadingDialog
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.fenrelor.pipitoolbox.view.BottomBtnView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.io.File

/**
 * 提取静态图片保存
 */


class VideoToImgSelectorSaveActivity : BaseToolActivity() {

    private lateinit var allSelectorButton: Button

    private lateinit var recyclerView: RecyclerView

    private lateinit var saveButton: BottomBtnView

    /**
     * Keys are adapter positions and only the presence of a key counts as selected, so the stored
     * value is always true; unticking removes the key so that size equals the number of selected
     * items.
     */
    private val selectedPositions = LinkedHashMap<Int, Boolean>()


    private lateinit var adapter: ImageAdapter




    override fun getLayoutId(): Int = R.layout.activity_video_to_img_selector_save

    override fun initViews() {
        allSelectorButton = findViewById(R.id.all_selector_btn)
        recyclerView = findViewById(R.id.img_rv)
        saveButton = findViewById(R.id.save_img_btn)

        saveButton.setText(R.string.v_2_img_selector_save_img)

        saveButton.setOnConfirmClickListener { view ->
            onSaveButtonClick(view)
        }

        // The activity itself is the listener, so the select-all toggle below runs in its onClick
        // override.
        allSelectorButton.setOnClickListener(this)

        adapter = ImageAdapter(mutableListOf())

        // Three columns, matching the divisor used for the item size in the adapter.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(3, 10, true))
        recyclerView.adapter = adapter

        initDataList()
    }

    override fun getTitleText(): String = StringResources.getString(R.string.v_2_img_selector_img)

    override fun onClick(v: View?) {
        super.onClick(v)
        val dataList = adapter.data
        if (dataList.isEmpty()) {
            return
        }

        // The mode is chosen from the button's current label, which updateButtonStates keeps in
        // sync; with 5 files and 2 ticked the label reads select-all, so positions 0 to 4 are
        // marked, the size becomes 5 and the label flips to cancel.
        if (allSelectorButton.text == StringResources.getString(R.string.all_selector)) {
            for (i in dataList.indices) {
                // Re-assigning an already ticked key keeps its earlier place in the LinkedHashMap,
                // so only newly added positions are appended in index order.
                selectedPositions[i] = true
            }
        } else {
            selectedPositions.clear()
        }
        // A full refresh is needed because every visible checkbox rebinds its state from the map.
        adapter.notifyDataSetChanged()
        updateButtonStates()

    }


    private fun initDataList() {
        // The directory listing runs in a child async and the adapter is filled only after it
        // completes; the selection map is left as it is.
        launch {
            val results = async {
                val fileList = ScreenshotDirectory.getOutputDir()
                FileUtils.listFilesInDir(fileList)
            }
            adapter.update(results.await())
        }
    }


    private fun saveImg() {
        HintDialog.get(this)
            .setContent(R.string.confirm_save)
            .setConfirmListener { dialog: BaseAlertDialog -> this.onSaveConfirmed(dialog) }
            .show()
    }

    private fun onSaveButtonClick(view: View) {
        saveImg()
    }

    private fun onSaveConfirmed(dialog: BaseAlertDialog) {
        launch {
            StringResources.onEvent("audio2NameBegin")
            LoadingDialog.show(this@VideoToImgSelectorSaveActivity, StringResources.getString(R.string.saveing))
            val result = async {
                // Keys are walked in insertion order, so files are saved in the order they were
                // ticked (or list order after select-all), each to a fresh target path. The block
                // yields false when any copy failed.
                var saved = true
                for (position in selectedPositions.keys) {
                    // Positions are indexes into the current adapter list, so they rely on the
                    // list not changing between ticking and saving.
                    val sourcePath = adapter.data[position].absolutePath
                    val targetPath = ScreenshotDirectory.newImagePath()
                    FileHelper.ensureDirectory(targetPath)
                    if (FileUtils.copy(sourcePath, targetPath)) MediaCache.record(targetPath) else saved = false
                }
                saved
            }


            // Both outcomes close the loading dialog; only success clears MediaCache, and the
            // selection stays in place either way.
            if (result.await()) {
                LoadingDialog.dismissShowing()
                ToastUtil.show(R.string.save_success)
                MediaCache.clear()
            } else {
                LoadingDialog.dismissShowing()
                ToastUtil.show(R.string.save_failure)
            }
        }
    }

    private fun updateButtonStates() {
        // The save button is enabled only while at least one item is ticked, and its label changes
        // with it.
        if (selectedPositions.isEmpty()) {
            saveButton.setEnable(false)
            saveButton.setText(R.string.v_2_img_selector_save_img)
        } else {
            saveButton.setEnable(true)
            saveButton.setText(R.string.v_2_img_save_all)
        }

        val dataList = adapter.data
        // For an empty list with nothing selected, 0 equals 0, so the label shows cancel.
        if (selectedPositions.size == dataList.size) {
            allSelectorButton.setText(R.string.all_selector_cancel)
        } else {
            allSelectorButton.setText(R.string.all_selector)
        }
    }


    inner class ImageAdapter(dataList: MutableList<File>) : BaseAdapter<File>(dataList) {

        /**
         * Example: a 1080 px wide screen with 40 dp equal to 120 px gives (1080 − 120) / 3 = 320
         * px per square cell.
         */
        val itemSize: Int = (ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(40f)) / 3

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val itemView = inflate(parent, R.layout.item_v_2_img_selector)
            return ImageViewHolder(itemView)
        }

        inner class ImageViewHolder(itemView: View) : BaseViewHolder(itemView) {

            private val imageView: ImageView = itemView.findViewById(R.id.item_img_iv)
            private val checkBox: CheckBox = itemView.findViewById(R.id.selector_cb)

            init {
                // Forces each image to a square of itemSize; the cast requires the image's parent
                // in the item layout to be a FrameLayout.
                val params = imageView.layoutParams as FrameLayout.LayoutParams
                params.height = itemSize
                params.width = itemSize
                imageView.layoutParams = params
            }

            override fun bind(position: Int) {
                // Positions 0 to 2 form the first row of the three-column grid, so only that row
                // gets the 50 dp top offset, and other rows reset it because holders are recycled.
                if (position == 0 || position == 1 || position == 2) {
                    itemView.setPadding(0, SizeUtils.dp2px(50f), 0, 0)
                } else {
                    itemView.setPadding(0, 0, 0, 0)
                }

                val item = data[position]
                // The checked state is reset on every bind because a recycled holder still carries
                // the previous item's tick.
                checkBox.isChecked = selectedPositions[position] != null
                Glide.with(imageView.context)
                    .load(item.absolutePath)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .dontAnimate()
                    .into(imageView)

                // The listener is replaced on each bind so that it captures the position of the
                // item currently shown.
                checkBox.setOnClickListener { view ->
                    onCheckBoxClick(position, view)
                }
            }

            private fun onCheckBoxClick(position: Int, view: View) {
                // isChecked already holds the new state when the click listener runs, so ticking
                // adds the key and unticking removes it.
                if (view is CheckBox) {
                    if (view.isChecked) {
                        selectedPositions[position] = view.isChecked
                    } else {
                        selectedPositions.remove(position)
                    }
                    updateButtonStates()
                }
            }


        }
    }

    companion object {


        /**
         * No extras are passed; the screen loads its images from the screenshot directory on its
         * own.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, VideoToImgSelectorSaveActivity::class.java)
            context.startActivity(intent)
        }
    }
}
