/*
 * Draws the pull-to-refresh header for SmartRefreshLayout as a centered horizontal row: a 30dp
 * frame-animated image, then a 20dp spacer, with the row at least 60dp tall. The header translates
 * with the content. It vibrates whenever the layout enters the Refreshing state and asks for a 200
 * ms pause before closing. Drag progress, color hints, horizontal drag and auto-open are all
 * ignored or refused.
 */
package com.fenrelor.pipitoolbox.refreshheader;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.ColorInt;

import com.fenrelor.pipitoolbox.R;
import com.fenrelor.pipitoolbox.util.VibrateUtil;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.util.SmartUtil;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    public ImageView imageView;
    public AnimationDrawable animationDrawable;

    public ClassicsHeader(Context context) {
        // Delegates with null attrs so both constructors build the same child views.
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.anim_refresh);
        // SmartUtil.dp2px turns dp into pixels, so the image is 30dp square on any screen density.
        addView(imageView, SmartUtil.dp2px(30f), SmartUtil.dp2px(30f));
        addView(new Space(context), SmartUtil.dp2px(20f),
                SmartUtil.dp2px(20f));
        setMinimumHeight(SmartUtil.dp2px(60f));
        // The cast assumes anim_refresh is a frame animation (animation-list); any other drawable
        // type throws ClassCastException when the header is built.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onInitialized(final RefreshKernel kernel, final int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Stops the animation that onStartAnimator starts.
        animationDrawable.stop();
        // The returned 200 is the delay in milliseconds the layout waits before retracting the
        // header.
        return 200;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int offset, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState,
                  RefreshState newState) {
        if (newState == RefreshState.Refreshing) {
            // Fires on each transition into Refreshing, passing 50L to VibrateUtil.
            VibrateUtil.INSTANCE.vibrate(50L);
        }
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The frame animation runs from here until onFinish stops it.
        animationDrawable.start();
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
