/*
 * Adds title, content and cancel/confirm button settings to BaseDialog through chainable setters
 * that only store values. On first show, BaseDialog.onCreate inflates the subclass layout and
 * calls initViews. This class's onCreate then looks up the title and button views by fixed ids and
 * applies the stored values, skipping any view the layout lacks. Button clicks go through onClick,
 * which handles dismissal, records the pressed label and calls the matching OnDialogClickListener.
 * Setters called after the first show do not change the visible views; setConfirmTV is the one
 * method that does.
 */
package com.fenrelor.pipitoolbox.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.fenrelor.pipitoolbox.R;

/**
 * 用于处理弹窗的基类,用于封装一些最常用的使用方法
 * 支持确认/取消事件的回调
 */
public abstract class BaseAlertDialog extends BaseDialog implements View.OnClickListener, DialogInterface {
    /**
     * 弹窗内容信息,讲文字内容展示
     */
    protected String mContent;
    /**
     * 弹窗内容信息的文字颜色
     */
    protected int mContentColor;
    /**
     * 取消按钮的文字内容
     */
    protected CharSequence mCancelText;
    /**
     * 取消按钮的文字颜色
     */
    protected int mCancelColor;
    /**
     * 取消按钮的点击回调
     */
    protected OnDialogClickListener mCancelListener;
    /**
     * 是否隐藏取消按钮
     */
    protected boolean isHideCancel;
    /**
     * 确认按钮的文字内容
     */
    protected CharSequence mConfirmText;
    /**
     * 确认按钮的文字颜色
     */
    protected int mConfirmColor;
    /**
     * 确认按钮的点击回调{@link OnDialogClickListener}
     */
    protected OnDialogClickListener mConfirmListener;
    /**
     * 当前点击的按钮文字，用于弹窗关闭时的记录
     */
    private String mButtonText;
    /**
     * 确认按钮
     */
    private Button mConfirmBtn;
    /**
     * 是否手动关闭弹窗，默认保持默认点击逻辑（即点击任一按钮之后，自动关闭弹窗）
     */
    protected boolean isManualDismiss;

    public BaseAlertDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public BaseAlertDialog setContent(int content) {
        // The resource id is resolved to a string at call time, not when the dialog is shown.
        mContent = mContext.getString(content);
        return this;
    }

    public BaseAlertDialog setContentTextColor(int color) {
        mContentColor = color;
        return this;
    }

    public BaseAlertDialog setCancelText(String cancelText) {
        this.mCancelText = cancelText;
        return this;
    }

    public BaseAlertDialog setCancelText(int cancelText) {
        this.mCancelText = mContext.getString(cancelText);
        return this;
    }


    /**
     * Resolves a color resource id immediately. The String overload parses text such as "#FF0000"
     * and throws IllegalArgumentException on text it cannot parse.
     */
    public BaseAlertDialog setCancelColor(@ColorRes int color) {
        this.mCancelColor = mContext.getColor(color);
        return this;
    }

    public BaseAlertDialog setCancelColor(String color) {
        this.mCancelColor = Color.parseColor(color);
        return this;
    }

    public BaseAlertDialog setCancelListener(OnDialogClickListener cancelListener) {
        this.mCancelListener = cancelListener;
        return this;
    }


    public BaseAlertDialog setHideCancel(boolean isHideCancelBtn) {
        this.isHideCancel = isHideCancelBtn;
        return this;
    }

    public BaseAlertDialog setConfirmText(String confirmText) {
        this.mConfirmText = confirmText;
        return this;
    }

    public BaseAlertDialog setConfirmText(int confirmText) {
        this.mConfirmText = mContext.getString(confirmText);
        return this;
    }

    public BaseAlertDialog setConfirmColor(@ColorRes int color) {
        this.mConfirmColor = mContext.getColor(color);
        return this;
    }

    public BaseAlertDialog setConfirmColor(String color) {
        this.mConfirmColor = Color.parseColor(color);
        return this;
    }

    public BaseAlertDialog setConfirmListener(OnDialogClickListener confirmListener) {
        this.mConfirmListener = confirmListener;
        return this;
    }

    /**
     * When true, a confirm click leaves the dialog open, and the confirm listener must close it
     * through its dialog argument. A cancel click still always closes it.
     */
    public BaseAlertDialog setManualDismiss(boolean isManualDismiss) {
        this.isManualDismiss = isManualDismiss;
        return this;
    }

    public BaseAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Super must run first so the layout is set and initViews is done. Before setContentView,
        // the lookups below would find nothing.
        super.onCreate(savedInstanceState);
        TextView titleView = findViewById(R.id.dialog_title_tv);
        Button cancelBtn = findViewById(R.id.dialog_cancel_btn);
        mConfirmBtn = findViewById(R.id.dialog_confirm_btn);
        //设置标题
        if (titleView != null) {
            // Hiding the title and setting its text are independent, so a hidden title still
            // receives mTitle.
            if (isTitleGone) {
                titleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mTitle)) {
                titleView.setText(mTitle);
            }
            // Zero means "no color set". A fully transparent color (value 0) can therefore never
            // be applied here, and the same holds for both button colors.
            if (mTitleColor != 0) {
                titleView.setTextColor(mTitleColor);
            }
        }
        //设置取消按钮的文字、文字颜色和监听事件
        if (cancelBtn != null) {
            // Null or empty text keeps the label defined in the layout.
            if(!TextUtils.isEmpty(mCancelText)) {
                cancelBtn.setText(mCancelText);
            }
            if (mCancelColor != 0) {
                cancelBtn.setTextColor(mCancelColor);
            }
            //是否隐藏取消按钮
            if (isHideCancel) {
                cancelBtn.setVisibility(View.GONE);
            }
            cancelBtn.setOnClickListener(this);
        }
        //设置确定按钮的文字、文字颜色和监听事件
        if (mConfirmBtn != null) {
            if (!TextUtils.isEmpty(mConfirmText)) {
                mConfirmBtn.setText(mConfirmText);
            }
            if (mConfirmColor != 0) {
                mConfirmBtn.setTextColor(mConfirmColor);
            }
            mConfirmBtn.setOnClickListener(this);
        }
    }

    /**
     * Unlike setConfirmText, this changes the button after creation. Before the first show it does
     * nothing, because mConfirmBtn is still null.
     */
    protected void setConfirmTV(String text) {
        if (mConfirmBtn != null) {
            this.mConfirmBtn.setText(text);
        }
    }

    public String getButtonText() {
        return mButtonText;
    }

    @Override
    public void onClick(View v) {
        // Cancel always dismisses, while confirm dismisses only when isManualDismiss is false. In
        // both branches the label is stored before the listener runs, so the listener can read it
        // through getButtonText.
        switch (v.getId()) {
            case R.id.dialog_cancel_btn:
                dismiss();
                mButtonText = ((Button) v).getText().toString();
                if (mCancelListener != null) {
                    mCancelListener.onClick(this);
                }
                break;
            case R.id.dialog_confirm_btn:
                if (!isManualDismiss) {
                    dismiss();
                }
                mButtonText = ((Button) v).getText().toString();
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(this);
                }
                break;
        }
    }

    /**
     * The listener receives the dialog itself, so a callback can dismiss it or read the pressed
     * label.
     */
    public interface OnDialogClickListener {
        /**
         * 点击时的回调方法
         *
         * @param dialog 当前弹窗，可用来关闭弹窗
         */
        void onClick(BaseAlertDialog dialog);
    }
}
