/*
 * Shows update progress as a bar plus a percentage label. Both views are found when the base
 * dialog first creates its views. The dialog cannot be cancelled by the user, so the caller has to
 * close it.
 */
package com.fenrelor.pipitoolbox.dialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrelor.pipitoolbox.R;

public class AppUpdateDialog extends BaseAlertDialog {
    public static AppUpdateDialog get(Context context) {
        return new AppUpdateDialog(context);
    }

    private ProgressBar mProgressBarPB;
    private TextView mProgressTV;

    public AppUpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        mProgressBarPB = findViewById(R.id.progress_bar_pb);
        mProgressTV = findViewById(R.id.progress_tv);
        // Runs inside BaseDialog.onCreate before setCancelable reads this flag, so the dialog is
        // non-cancelable from its first show.
        setForbidDismiss(true);
    }

    /**
     * Works only after the first show, because the views are looked up during onCreate. For
     * example, 42 shows "42%".
     */
    public void setProgress(int progress) {
        mProgressBarPB.setProgress(progress);
        mProgressTV.setText(progress + "%");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_update_progress;
    }
}
