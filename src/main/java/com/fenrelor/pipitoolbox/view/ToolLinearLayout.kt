/*
 * Records where a touch starts and, on each move, decides whether the enclosing parent may
 * intercept the gesture, based on ToolTabHolder.getCurrentTab() being 0 and on currentPosition
 * against ToolPageHolder.getPageCount(). setCurrentPosition must be kept current, since every move
 * reads it.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import app.shared.core.ui.tool.page.ToolPageHolder
import app.shared.core.ui.tool.page.ToolTabHolder
import com.fenrelor.pipitoolbox.utils.Logger

class ToolLinearLayout(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    private var currentPosition = 0
    private var downX = 0.0f

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                motionEvent.x.also {
                    downX = it
                    Logger.log("MotionEvent", "dx=$it")
                }
            }
            MotionEvent.ACTION_UP -> {
                // Lifting the finger lifts any block set during moves, so the parent can intercept
                // the next gesture again.
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_MOVE -> {
                Logger.log("MotionEvent", "${motionEvent.x} - $downX = ${motionEvent.x - downX}")
                // Keep the parent from intercepting while this page can still scroll in the swipe direction
                if (motionEvent.x - downX > 5.0f) {
                    // Example: down at x=100 and a move to x=106 gives 6 > 5, a rightward drag; a
                    // move to x=103 gives 3 and takes the other branch, as does any leftward drag.
                    if (ToolTabHolder.getCurrentTab() == 0 && currentPosition != 0) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                } else if (ToolTabHolder.getCurrentTab() == 0 && currentPosition < ToolPageHolder.getPageCount() - 1) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }
}
