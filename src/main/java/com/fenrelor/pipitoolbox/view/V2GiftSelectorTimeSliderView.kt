/*
 * Makes an image view a draggable trim handle: a touch drag shifts it sideways, and after each
 * step its position is written back into its FrameLayout margin and clamped. The clamps keep it
 * inside the parent and stop it short of the other handle. Left and right handles see each other
 * only through the two shared distances in the companion object, and the parent width is re-read
 * at each measure. On release the handle passes itself to its listener, which then reads its final
 * position.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.fenrelor.pipitoolbox.R
import com.fenrelor.pipitoolbox.utils.Logger

class V2GiftSelectorTimeSliderView constructor(
    context: Context,
    attrs: AttributeSet
) :
    AppCompatImageView(context, attrs) {
    /**
     * X of the touch-down point inside this view, not updated while moving: each offset moves the
     * view under the finger, so x minus downX is the step since the last event.
     */
    private var downX = 0
    //1 左侧滑块，其他为右侧滑块
    private var sliderType = 1
    private var parentWidth = 0
    private var sliderUpListener: OnSliderUpListener? = null

    /**
     * Shared by every instance, so each handle clamps against the other's current margin;
     * constructing any instance resets both to 0.
     */
    companion object {
        var leftSliderDis = 0
        var rightSliderDis = 0
    }

    init {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.V2GiftSelectorTimeSlider)
        sliderType = typedArray.getInt(R.styleable.V2GiftSelectorTimeSlider_slider_type, 1)

        typedArray.recycle()

        leftSliderDis = 0
        rightSliderDis = 0
    }

    /**
     * Places the handle by rewriting its margin on the left or right side, and records that
     * distance; the parent must be a FrameLayout, or the cast throws.
     */
    private fun setSliderBarLayout(distance: Int) {
        val marginLayoutParams = layoutParams as FrameLayout.LayoutParams
        if (sliderType == 1) {
            marginLayoutParams.leftMargin = distance
            leftSliderDis = distance
        } else {
            marginLayoutParams.rightMargin = distance
            rightSliderDis = distance
        }
        layoutParams = marginLayoutParams
    }

    /**
     * Runs after every drag step to keep the dragged place through the next layout, to keep the
     * handle inside the parent and short of the other handle, and to record its distance from its
     * own edge.
     */
    fun onSliderMoved() {
        if (sliderType == 1) {
            // offsetLeftAndRight has already moved left, while a margin change only takes effect
            // at the next layout, so the checks below still see the dragged position.
            setSliderBarLayout(left)
            Logger.log("V2GiftSelectorTimeSliderView", "LEFT MOVE  left=$left")
            if (left <= 0) {
                setSliderBarLayout(0)
            }
            Logger.log(
                "V2GiftSelectorTimeSliderView",
                " LEFT MOVE  mParentWidth $parentWidth "
            )
            Logger.log("V2GiftSelectorTimeSliderView", "LEFT MOVE   mRightSliderDis  =$rightSliderDis")
            Logger.log("V2GiftSelectorTimeSliderView", "LEFT MOVE  this.width =" + this.width)
            Logger.log(
                "V2GiftSelectorTimeSliderView",
                "LEFT MOVE  mParentWidth - mRightSliderDis - this.width =" + (parentWidth - rightSliderDis - this.width)
            )
            //处理左侧滑块向右移动的极限情况
            if (left > parentWidth - rightSliderDis - width * 2) {
                setSliderBarLayout(parentWidth - rightSliderDis - width * 2)
            }
        } else {
            Logger.log("V2GiftSelectorTimeSliderView", "RIGHT MOVE   left=$left  right=$right")
            // The right margin is the gap between this handle's right edge and the parent's right
            // edge.
            setSliderBarLayout(parentWidth - right)
            if (right > parentWidth) {
                setSliderBarLayout(0)
            }
            //处理右侧滑块向左移动的极限情况
            if (left <= leftSliderDis + width) {
                setSliderBarLayout(parentWidth - leftSliderDis - width * 2)
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The parent's width from its last layout; it is 0 until the parent has been laid out
        // once.
        val parent = parent as ViewGroup
        parentWidth = parent.width
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {

                downX = event.x.toInt()
                Logger.log(
                    "V2GiftSelectorTimeSliderView",
                    "DOWN  X=" + event.x.toString() + "   Y=" + event.y
                )

            }
            MotionEvent.ACTION_MOVE -> {

                val x = event.x.toInt()
                Logger.log("V2GiftSelectorTimeSliderView", "MOVE  x=$x" + " offX=" + (x - downX))
                offsetLeftAndRight(x - downX)
                onSliderMoved()
            }
            MotionEvent.ACTION_UP -> {
                sliderUpListener?.onSliderUp(this)
                Logger.log(
                    "V2GiftSelectorTimeSliderView",
                    "UP  rawX=" + event.rawX + "   rawY=" + event.rawY
                )

            }
        }
        // Consuming every event, the down included, is what keeps the following move and up events
        // coming to this view.
        return true
    }

    interface OnSliderUpListener {
        fun onSliderUp(view: ImageView)
    }

    fun setOnSliderUpListener(listener: OnSliderUpListener) {
        this.sliderUpListener = listener
    }
}
