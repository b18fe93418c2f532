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

import f.n.a.a.a.a.d_2;
import f.n.a.a.a.a.e_2;
import f.n.a.a.a.a.f_2;
import f.n.a.a.a.b.b_2;
import f.n.a.a.a.b.c_2;

public class ClassicsHeader extends LinearLayout implements d_2 {
    public ImageView imageView;
    public AnimationDrawable animationDrawable;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.anim_refresh);
        addView(imageView, f.n.a.a.a.e.b_2.c(30f), f.n.a.a.a.e.b_2.c(30f));
        addView(new Space(context), f.n.a.a.a.e.b_2.c(20f),
                f.n.a.a.a.e.b_2.c(20f));
        setMinimumHeight(f.n.a.a.a.e.b_2.c(60f));
        // The cast requires R.drawable.anim_refresh to be an AnimationDrawable. Any other drawable
        // makes the constructor throw ClassCastException.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public c_2 getSpinnerStyle() {
        return c_2.a;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void o(final e_2 kernel, final int height, int maxDragHeight) {
    }

    @Override
    public int m(f_2 refreshLayout, boolean success) {
        // Stops the animation that q starts.
        animationDrawable.stop();
        return 200;
    }

    @Override
    public void n(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void a(f_2 refreshLayout, int offset, int offsetMax) {

    }

    @Override
    public void p(f_2 refreshLayout, b_2 oldState,
                  b_2 newState) {
        // Vibrates only on the change into Refreshing, not on every state change or drag update.
        if (newState == b_2.Refreshing) {
            VibrateUtil.INSTANCE.vibrate(50L);
        }
    }

    @Override
    public void d(float percent, int offset, int height) {

    }

    @Override
    public void q(f_2 refreshLayout, int height, int maxDragHeight) {
        // The frame animation runs from here until m stops it.
        animationDrawable.start();
    }

    @Override
    public boolean f() {
        return false;
    }
}
