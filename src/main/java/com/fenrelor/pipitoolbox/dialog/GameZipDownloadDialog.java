/*
 * Full-screen transparent dialog that shows download progress, with one shared copy held in the
 * static instance field. showInstance reuses that copy or shows a new one. dismiss clears the
 * field when the closing dialog is the shared one, and releases the immersion bar that initViews
 * set up to hide the navigation bar and clear the status bar. updateProgress writes to views found
 * in initViews, so it needs the dialog to have been shown first.
 */
package com.fenrelor.pipitoolbox.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.fenrelor.pipitoolbox.R;

/**
 * 游戏zip包下载对话框
 */
public class GameZipDownloadDialog extends BaseDialog {

    public TextView progressText;
    public ProgressBar progressBar;
    /**
     * Static and shared by all callers; set by showInstance and cleared by dismissInstance or by
     * dismiss on the same dialog.
     */
    public static BaseDialog instance;


    public GameZipDownloadDialog(Context context) {
        super(context, R.style.DialogTransparentStyle);
        setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setDialogHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setForbidDismiss(false);

    }

    public static void dismissInstance() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }

    public static GameZipDownloadDialog create(Context context) {
        return new GameZipDownloadDialog(context);
    }

    public static BaseDialog showInstance(Activity activity) {
        // A new dialog is made when none is held, or when the held one is hidden and the activity
        // is still alive. A showing dialog comes back unchanged, and so does a hidden one while
        // the activity is finishing.
        if (instance == null || (!instance.isShowing() && !activity.isFinishing())) {
            instance = create(activity).display();
        }
        return instance;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // However it closes (the back key too), the shared dialog is let go.
        if (instance == this) instance = null;
        // The cast needs the dialog to have been built with an Activity, as showInstance does;
        // create accepts any Context.
        ImmersionBar.destroy((Activity) mContext, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_game_zip_download;
    }

    @Override
    public void initViews() {
        ImmersionBar.with((Activity) mContext, this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .transparentStatusBar()
                .init();
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.progress_tv);
    }

    public void updateProgress(int progress) {
        // The progress value is formatted into the string resource and a percent sign is appended,
        // so 42 ends with "42%" if the resource just prints the number.
        String text = mContext.getResources().getString(R.string.game_download_progress, progress);
        progressText.setText(text + "%");
        progressBar.setProgress(progress);
    }
}
