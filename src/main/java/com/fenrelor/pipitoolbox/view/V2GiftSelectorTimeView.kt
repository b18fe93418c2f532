/*
 * Shows a rounded card with a horizontal strip of video thumbnails and two trim handles, and turns
 * the handles' pixel positions into a cut range in milliseconds. The caller must supply the
 * thumbnails with the video length, and must set the presenter before any handle is released. Each
 * release computes the range and passes it to the presenter at once. The last range is kept so it
 * can be read back in seconds.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrelor.pipitoolbox.R
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.fenrelor.pipitoolbox.utils.AppUtils
import com.fenrelor.pipitoolbox.utils.Logger
import com.fenrelor.pipitoolbox.widget.adapter.base.BaseAdapter
import lib.common.core.ui.presenter.VideoCutPresenter
import lib.toolkit.core.ui.recycler.adapter.BaseViewHolder

class V2GiftSelectorTimeView constructor(
    context: Context,
    attrs: AttributeSet
) : CardView(context, attrs), V2GiftSelectorTimeSliderView.OnSliderUpListener {

    private lateinit var thumbnails: List<Bitmap>
    private var videoDuration: Int = 0

    private val thumbRecyclerView: RecyclerView
    private val leftSlider: V2GiftSelectorTimeSliderView
    private val rightSlider: V2GiftSelectorTimeSliderView

    private val thumbAdapter: ThumbAdapter

    /**
     * Last cut start and length in milliseconds, 0 until a handle is first released.
     */
    private var cutStartMs = 0F
    private var cutDurationMs = 0F


    init {
        cardElevation = 0F
        radius = SizeUtils.dp2px(10F).toFloat()
        inflate(context, R.layout.layout_v_2_gif_selector_time_view, this@V2GiftSelectorTimeView)
        thumbRecyclerView = findViewById<RecyclerView>(R.id.thumb_rv)
        leftSlider = findViewById<V2GiftSelectorTimeSliderView>(R.id.selector_time_left_iv)
        rightSlider = findViewById<V2GiftSelectorTimeSliderView>(R.id.selector_time_right_iv)
        thumbRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        thumbAdapter = ThumbAdapter(ArrayList())
        thumbRecyclerView.adapter = thumbAdapter

        leftSlider.setOnSliderUpListener(this)
        rightSlider.setOnSliderUpListener(this)
    }

    /**
     * Milliseconds per pixel of this card's width: for 10000 ms over 500 px the scale is 20, so a
     * left handle at 50 starts the cut at 1000 ms, and a right handle ending at 300 gives (300 −
     * 50) × 20 = 5000 ms. Before setThumbnails the duration is 0, so both values come out 0.
     */
    override fun onSliderUp(view: ImageView) {
        val scale = videoDuration.toFloat() / width
        Logger.log(
            "V2GiftSelectorTimeView",
            "视频总的时间：" + videoDuration + "毫秒" + "  view宽度：" + width + "  视频比例：" + scale
        )
        cutStartMs = leftSlider.left * scale
        cutDurationMs = (rightSlider.right - leftSlider.left) * scale
        Logger.log(
            "V2GiftSelectorTimeView",
            "开始裁剪时间 ："+cutStartMs+" 持续时间："+cutDurationMs
        )
        // presenter is lateinit, so a release before setPresenter throws.
        presenter.setCutRange(cutStartMs.toInt(), cutDurationMs.toInt())
    }

    /**
     * Divides the stored milliseconds by 1000 to get seconds before formatting; the total-time
     * getter below does the same.
     */
    fun getStartCutTime(): Float {
        return AppUtils.StringResources.formatFloat(cutStartMs / 1000)
    }

    fun getTotalCutTime(): Float {
        return AppUtils.StringResources.formatFloat(cutDurationMs / 1000)
    }

    fun setThumbnails(thumbnails: List<Bitmap>, videoDuration: Int) {
        this.thumbnails = thumbnails
        this.videoDuration = videoDuration
        thumbAdapter.update(this.thumbnails)
        leftSlider.visibility = View.VISIBLE
        rightSlider.visibility = View.VISIBLE
    }

    private lateinit var presenter: VideoCutPresenter

    fun setPresenter(presenter: VideoCutPresenter) {
        this.presenter = presenter
    }

    private inner class ThumbAdapter(dataList: MutableList<Bitmap>) : BaseAdapter<Bitmap>(dataList) {

        /**
         * Ten thumbnails fill the screen width less a 20dp margin.
         */
        private val itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20F)) / 10
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val view = inflate(parent, R.layout.item_v_2_gift_selector_time)
            return ThumbViewHolder(view)
        }

        /**
         * The item layout's root must itself be an ImageView inside the RecyclerView, or the casts
         * throw; its width is fixed to itemWidth so every thumbnail takes the same width whatever
         * the bitmap size.
         */
        private inner class ThumbViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val thumbImage: ImageView

            init {
                thumbImage = itemView as ImageView
                val lp = thumbImage.layoutParams as RecyclerView.LayoutParams
                lp.width = itemWidth
                thumbImage.layoutParams = lp
            }

            override fun bind(position: Int) {
                thumbImage.setImageBitmap(getItem(position))
            }

        }
    }
}
