/*
 * Shows the chosen images joined into one strip and saves that strip as a JPEG. initViews reads
 * the orientation flag, image list and caption height from the intent, then waits for the card to
 * be laid out. relayoutPreview builds a LinearLayoutCompat in the horizontal or vertical scroll
 * view and adds one JoinImageView per image, sized from the card. The save button renders that
 * layout to a bitmap in a coroutine and reports the new path. contentLayout stays null until the
 * first layout pass, so an earlier save click does nothing.
 */
package com.fenrelor.pipitoolbox.ui.activity.imgjoin

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import com.luck.picture.lib.entity.LocalMedia
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.ui.activity.base.BaseToolActivity
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.fenrelor.pipitoolbox.utils.AppUtils.StringResources
import com.fenrelor.pipitoolbox.utils.Logger
import com.fenrelor.pipitoolbox.utils.ToastUtil
import com.fenrelor.pipitoolbox.utils.file.FileHelper
import com.fenrelor.pipitoolbox.utils.file.ScreenshotDirectory
import toolbox.shared.core.widget.JoinImageView
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ImageSaveActivity : BaseToolActivity() {
    private lateinit var cardView: CardView
    private lateinit var hScrollView: HorizontalScrollView
    private lateinit var vScrollView: NestedScrollView
    private lateinit var saveBtn: Button
    private var contentLayout: LinearLayoutCompat? = null
    /**
     * 2 gives a horizontal strip; every other value, including the default 1, gives a vertical
     * one.
     */
    private var orientationFlag = 1
    private lateinit var dataList: MutableList<LocalMedia>
    /**
     * Passed unchanged to each JoinImageView; it is 0 when the caller gives none.
     */
    private var captionHeight = 0

    // the preview is built once the card has been measured
    private fun observeCardLayout() {
        cardView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener first builds the preview only once. Each later layout pass
                // would otherwise add a second child to the scroll view, which these scroll
                // containers reject.
                cardView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                relayoutPreview(cardView.width, cardView.height)
            }

        })
    }

    private fun relayoutPreview(w: Int, h: Int) {
        contentLayout = LinearLayoutCompat(this)
        if (orientationFlag == 2) {
            contentLayout!!.orientation = LinearLayoutCompat.HORIZONTAL
            hScrollView.visibility = View.VISIBLE

            // Along the scroll axis the layout wraps its content, so the strip grows as wide or as
            // tall as all images together, while the cross axis matches the scroll view.
            hScrollView.addView(contentLayout,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
        } else {
            vScrollView.visibility = View.VISIBLE
            contentLayout!!.orientation = LinearLayoutCompat.VERTICAL
            vScrollView.addView(contentLayout,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // Each image view gets its index i along with the card's width and height, the flag and
        // the caption height.
        for ((i, value) in dataList.withIndex()) {
            contentLayout!!.addView(JoinImageView(
                this,
                w,
                h,
                orientationFlag,
                i,
                value,
                captionHeight
            ))
        }
    }

    override fun initViews() {
        cardView = findViewById(R.id.card_view)
        hScrollView = findViewById(R.id.h_scroll_view)
        vScrollView = findViewById(R.id.v_scroll_view)
        saveBtn = findViewById(R.id.save_btn)
        val backBtn = findViewById<Button>(R.id.back_btn)
        orientationFlag = intent.getIntExtra("orientationFlag", 1)
        // The list is required. startActivity always puts it, and the keys and defaults here must
        // match the ones it writes.
        dataList = intent.getParcelableArrayListExtra("dataList")!!
        captionHeight = intent.getIntExtra("captionHeight", 0)
        backBtn.setOnClickListener(this)
        saveBtn.setOnClickListener(this)
        observeCardLayout()
    }

    override fun getTitleText(): String {
        return StringResources.getString(R.string.image_join_title)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.save_btn -> contentLayout?.let { layout ->
                saveBtn.isEnabled = false
                launch {
                    val job = async {
                        val path = ScreenshotDirectory.newImagePath()
                        // If the file cannot be created, the job returns an empty string, which
                        // the check below treats as failure.
                        return@async if (FileHelper.createFile(path)) {
                            ImageUtils.save(
                                ImageUtils.view2Bitmap(layout),
                                path,
                                Bitmap.CompressFormat.JPEG
                            )
                            // The media scan lets gallery apps see the new file.
                            FileUtils.notifySystemToScan(path)
                            path
                        } else {
                            ""
                        }
                    }
                    // The button is enabled again once the save finishes.
                    val result = job.await()
                    saveBtn.isEnabled = true
                    if (result.isNotEmpty()) {
                        ToastUtil.show(StringResources.getString(R.string.save_success) + result)
                    } else {
                        Logger.log("ImageSaveActivity", "保存失败 $result")
                    }
                }
            }
            R.id.back_btn -> {
                finish()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_image_save

    companion object {
        /**
         * captionHeight defaults to 0, which is what vertical and horizontal joins from
         * ImageJoinActivity use.
         */
        fun startActivity(
            context: Context,
            dataList: ArrayList<LocalMedia>,
            orientationFlag: Int,
            captionHeight: Int = 0
        ) {
            val intent = Intent(context, ImageSaveActivity::class.java)
            intent.putExtra("orientationFlag", orientationFlag)
            intent.putParcelableArrayListExtra("dataList", dataList)
            intent.putExtra("captionHeight", captionHeight)
            context.startActivity(intent)
        }

    }
}
