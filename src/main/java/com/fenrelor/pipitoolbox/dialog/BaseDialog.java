/*
 * Base for the app's dialogs. Chainable setters store window size, gravity, dimming, title and
 * dismiss rules, and onCreate applies them on first show. onCreate inflates the layout from
 * getLayoutId, calls the initViews hook, then sets gravity, size, cancelability and dim amount on
 * the window. Unset size and gravity (zero) fall back to defaults. display guards against showing
 * twice and against showing over a finishing Activity.
 */
package com.fenrelor.pipitoolbox.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.fenrelor.pipitoolbox.R;

/**
 * 弹窗的基类，用于封装弹窗通用的一些属性和设置
 */

public abstract class BaseDialog extends Dialog {
    /**
     * Used for resource lookups, and cast to Activity by display.
     */
    protected Context mContext;
    /**
     * 背景透明度
     */
    protected float mBackgroundAlpha = 0.4f;
    /**
     * 弹窗的动画
     */
    private int mAnimation;
    /**
     * 弹窗显示的方向
     */
    private int mGravity;
    /**
     * 是否禁止弹窗被手动关闭
     */
    private boolean isForbidDismiss;
    /**
     * 是否允许点击弹窗外区域可以关闭弹窗
     */
    private boolean isTouchOut;
    /**
     * 是否隐藏标题栏
     */
    protected boolean isTitleGone;
    /**
     * 是否不使用动画
     */
    private boolean isNotAnima;
    /**
     * 弹窗显示的高度
     */
    private int mHeight;
    /**
     * 弹窗显示的宽度
     */
    private int mWidth;
    /**
     * 弹窗宽度是否铺满屏幕
     */
    private boolean isWidthMatch;
    /**
     * title 颜色
     */
    protected int mTitleColor;
    /**
     * 弹窗标题
     */
    protected String mTitle;

    public BaseDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.mContext = context;
    }

    public BaseDialog(Context context, int dialogStyle) {
        super(context, dialogStyle);
        this.mContext = context;
    }

    public BaseDialog setDialogWidth(int width) {
        this.mWidth = width;
        return this;
    }

    public BaseDialog setDialogHeight(int height) {
        this.mHeight = height;
        return this;
    }

    public BaseDialog setAnima(int animaResId) {
        this.mAnimation = animaResId;
        return this;
    }

    public BaseDialog setGravity(int gravity) {
        this.mGravity = gravity;
        return this;
    }

    public BaseDialog setNotAnima(boolean isNotAnima) {
        this.isNotAnima = isNotAnima;
        return this;
    }

    public BaseDialog setTouchOut(boolean touchOut) {
        isTouchOut = touchOut;
        return this;
    }

    /**
     * true: the dialog spans the screen's width
     */
    public BaseDialog setWidthMatch(boolean widthMatch) {
        this.isWidthMatch = widthMatch;
        return this;
    }

    public BaseDialog setForbidDismiss(boolean isForbidDismiss) {
        this.isForbidDismiss = isForbidDismiss;
        return this;
    }

    public BaseDialog setTitleStr(String title) {
        this.mTitle = title;
        return this;
    }

    public BaseDialog setTitleRes(int title) {
        this.mTitle = mContext.getString(title);
        return this;
    }

    public BaseDialog setTitleColor(@ColorRes int color) {
        this.mTitleColor = mContext.getColor(color);
        return this;
    }

    public BaseDialog setTitleGone(boolean titleGone) {
        isTitleGone = titleGone;
        return this;
    }

    public BaseDialog setBackgroundAlpha(float backgroundAlpha) {
        mBackgroundAlpha = backgroundAlpha;
        return this;
    }

    public BaseDialog display() {
        // Requires an Activity context; any other Context makes this cast throw
        // ClassCastException. A dialog that is already showing, or whose Activity is finishing, is
        // left alone.
        if (!isShowing() && !((Activity) mContext).isFinishing()) {
            show();
            // Runs after show, so it takes effect after onCreate has already applied
            // setCancelable.
            setCanceledOnTouchOutside(isTouchOut);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(mContext).inflate(getLayoutId(), null));
        // Runs before the window settings below, so a subclass can still change flags such as
        // isForbidDismiss here.
        initViews();
        getWindow().setGravity(mGravity == 0 ? Gravity.CENTER : mGravity);
        // Width is match-parent if isWidthMatch is set, otherwise mWidth, otherwise defaultWidth;
        // height is mHeight or wrap-content. For example, with mWidth 0 on a 1080 px screen at
        // density 3, the width is 1080 - 228 = 852 px.
        getWindow().setLayout(isWidthMatch ? WindowManager.LayoutParams.MATCH_PARENT : mWidth == 0 ? defaultWidth() : mWidth, mHeight == 0 ? defaultHeight() : mHeight);
        // A non-cancelable dialog ignores the back key and outside touches, but dismiss() still
        // closes it.
        setCancelable(!isForbidDismiss);
        getWindow().setDimAmount(mBackgroundAlpha);
    }

    private int defaultWidth() {
        return ScreenUtils.getScreenWidth() - SizeUtils.dp2px(76);
    }

    private int defaultHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Empty hook called once from onCreate after the layout is set, so findViewById works here.
     */
    protected void initViews() {
    }

    @LayoutRes
    protected abstract int getLayoutId();

}
