/*
 * Shows a plain message dialog from the hint layout. BaseAlertDialog handles the title and
 * buttons, and initViews fills in the message. The width defaults to 300 dp instead of
 * BaseDialog's screen-based width.
 */
package com.fenrelor.pipitoolbox.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.fenrelor.pipitoolbox.R;

/**
 * 提示弹窗，多处提示信息时使用,只是提示信息和按钮
 */
public class HintDialog extends BaseAlertDialog {
    public static HintDialog get(Context context) {
        return new HintDialog(context);
    }

    /**
     * 其他按钮的点击事件
     */
    private View.OnClickListener mOtherListener;
    /**
     * 其他按钮的文字
     */
    private String mOtherText;
    /**
     * 是否显示其他布局区域及图片，默认不显示
     */
    private boolean isShowOtherIcon;

    public HintDialog(Context context) {
        super(context);
        // Converted to pixels at construction, for example 900 px at density 3. Calling
        // setDialogWidth or setWidthMatch before showing overrides it.
        setDialogWidth(SizeUtils.dp2px(300));
    }

    public HintDialog setOtherText(String text) {
        this.mOtherText = text;
        return this;
    }

    public HintDialog setOtherListener(View.OnClickListener listener) {
        this.mOtherListener = listener;
        return this;
    }

    public HintDialog setShowOtherIcon(boolean isShowOtherIcon) {
        this.isShowOtherIcon = isShowOtherIcon;
        return this;
    }

    @Override
    protected void initViews() {
        TextView contentTV = findViewById(R.id.dialog_content_tv);
        // mContent is read once at creation, so setContent must be called before the first show. A
        // null value shows empty text.
        contentTV.setText(mContent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hint_info;
    }
}
