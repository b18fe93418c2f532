/*
 * Lets the user choose how much of the top of the first image a caption mask covers before the
 * images are saved. It reads the media list from the "dataList" extra. After layout has measured
 * the preview, it draws the first image scaled to the preview's width. A mask view is then sized
 * to a percentage of the preview's height, and that height follows the seek bar as it moves. When
 * the next button is pressed, the pixel height in maskHeight goes to ImageSaveActivity along with
 * the list and the value 3.
 */
package com.fenrelor.pipitoolbox.ui.activity.imgjoin

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import com.blankj.utilcode.util.ImageUtils
import com.luck.picture.lib.entity.LocalMedia
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import app.toolbox.common.image.ImageSizer
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.Logger

class CaptionActivity :
    BaseToolActivity(),
    SeekBar.OnSeekBarChangeListener {

    private lateinit var previewView: ImageView
    private lateinit var maskView: View
    private lateinit var seekBar: SeekBar
    private lateinit var nextButton: Button

    /**
     * Mask height in pixels, computed from the preview's measured height. It stays 0 until the
     * first layout pass runs updateMaskHeight.
     */
    private var maskHeight = 0
    private lateinit var dataList: ArrayList<LocalMedia>

    override fun getLayoutId() = R.layout.activity_caption

    override fun initViews() {
        previewView = findViewById(R.id.preview_iv)
        maskView = findViewById(R.id.mark_view)
        seekBar = findViewById(R.id.seek_bar)
        nextButton = findViewById(R.id.next_btn)

        val media = intent.getParcelableArrayListExtra<LocalMedia>("dataList")
        // Throws NullPointerException if the screen was started without the extra, which
        // CaptionLauncher.startActivity supplies.
        dataList = media!!

        seekBar.setOnSeekBarChangeListener(this)
        nextButton.setOnClickListener(this)

        // The preview's width and height are 0 before layout, so scaling and mask sizing wait for
        // the first global layout. The listener removes itself so this runs only once.
        previewView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                previewView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                updatePreview(previewView.width, previewView, dataList[0])
                // The mask starts at 20 percent of the preview height.
                updateMaskHeight(20)

            }

        })
    }

    override fun getTitleText(): String {
        return AppUtils.StringResources.getString(R.string.image_join_title)
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {
    }

    override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
        updateMaskHeight(progress)
    }

    override fun onStopTrackingTouch(bar: SeekBar?) {
        bar?.let {
            // Next is enabled only when a drag ends at a nonzero position, so before the first
            // drag its state comes from the layout.
            nextButton.isEnabled = bar.progress != 0
        }
    }

    private fun updateMaskHeight(progress: Int) {
        // Progress is a percentage, so a 600 px tall preview at progress 25 gives 600 / 100 * 25 =
        // 150 px. The height used is the preview's current one, which depends on the bitmap that
        // updatePreview set.
        maskHeight = (previewView.height / 100f * progress).toInt()
        maskView.layoutParams = maskView.layoutParams.apply {
            // The mask always spans the full width.
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = maskHeight
        }
        Logger.log(
            TAG,
            "iv高度=${previewView.height}" + "  遮罩高度=$maskHeight"
        )
    }

    companion object CaptionLauncher {
        private const val TAG = "CaptionActivity"
        fun startActivity(context: Context, dataList: ArrayList<LocalMedia>) {
            val intent = Intent(context, CaptionActivity::class.java)
            intent.putParcelableArrayListExtra("dataList", dataList)
            context.startActivity(intent)
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        // Every click reaching here opens the save screen, because only the next button registers
        // this listener.
        ImageSaveActivity.startActivity(this, dataList, 3, maskHeight)
    }

    /**
     * Loads the full bitmap, gets from ImageSizer a size that fits screenWidth, and rescales the
     * bitmap to it. upSize holds the width at index 0 and the height at index 1.
     */
    private fun updatePreview(screenWidth: Int, imageView: ImageView, media: LocalMedia) {
        var bitmap = ImageSizer.loadBitmap(media)
        val upSize = ImageSizer.getScaledSize(screenWidth, bitmap)
        bitmap = ImageUtils.scale(bitmap, upSize[0], upSize[1])
        imageView.setImageBitmap(bitmap)
    }


}
