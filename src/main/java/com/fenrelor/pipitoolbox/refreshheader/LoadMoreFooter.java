/*
 * Provides the load-more footer for SmartRefreshLayout: a progress bar and a hint text, inflated
 * from footer_load_more, that follow the layout's loading states. onStateChanged picks the hint
 * and progress visibility for each state, onFinish shows the success or failure text, and
 * setNoMoreData switches to a sticky end-of-data message. The noMoreData flag is the state they
 * share; while it is set, both callbacks leave the views untouched.
 */
package com.fenrelor.pipitoolbox.refreshheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrelor.pipitoolbox.R;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class LoadMoreFooter extends LinearLayout implements RefreshFooter {

    public ProgressBar progressBar;
    public TextView hintView;
    /**
     * Hint texts are public fields that callers may replace; each is read when its state's
     * callback fires, so a change shows on the next transition.
     */
    public String idleText = "上拉加载更多";
    public String readyText = "释放立即加载";
    public String loadingText = "正在加载...";
    public String refreshingText = "正在加载...";
    public String finishText = "加载完成";
    public String failText = "加载失败";
    public String noMoreText = "没有更多数据了";
    /**
     * While this is true, onFinish and onStateChanged leave the hint at noMoreText. Only
     * setNoMoreData(false) brings back the normal texts.
     */
    public boolean noMoreData = false;

    public LoadMoreFooter(Context context) {
        this(context, null);
    }

    public LoadMoreFooter(Context context,
                          AttributeSet attrs) {
        super(context, attrs, 0);
        // The inflated layout must contain footer_pb and footer_tv, otherwise findViewById returns
        // null and the first state callback throws NullPointerException.
        LinearLayout.inflate(context, R.layout.footer_load_more, this);
        progressBar = findViewById(R.id.footer_pb);
        hintView = findViewById(R.id.footer_tv);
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
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel,
                  int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout,
                  int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) {
            progressBar.setVisibility(View.GONE);
            // Hides the spinner and reports the outcome, e.g. success false shows failText.
            hintView.setText(success ? finishText : failText);
        }
        // 500 is the milliseconds the layout waits, keeping the result text visible, before
        // closing the footer.
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Repeated calls with the current value change nothing, so the hint is not reset mid-load.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            if (noMoreData) {
                progressBar.setVisibility(GONE);
                hintView.setText(noMoreText);
            } else {
                // Leaving no-more-data restores only the idle text; the progress bar stays hidden
                // until a Loading or LoadReleased state shows it.
                hintView.setText(idleText);
            }
        }
        // Returning true tells the layout this footer handles the no-more-data state itself.
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                  @NonNull RefreshState newState) {
        if (!noMoreData) {
            switch (newState) {
                case None:
                case PullUpToLoad:
                    hintView.setText(idleText);
                    progressBar.setVisibility(GONE);
                    break;
                case Loading:
                case LoadReleased:
                    progressBar.setVisibility(View.VISIBLE);
                    hintView.setText(loadingText);
                    break;
                case ReleaseToLoad:
                    hintView.setText(readyText);
                    progressBar.setVisibility(GONE);
                    break;
                // While the header refreshes, the footer goes blank: empty text and no spinner.
                case Refreshing:
                    hintView.setText("");
                    progressBar.setVisibility(GONE);
                    break;
                // Other states, such as the finish states, keep whatever onFinish last set.
                default:
                    break;
            }
        }

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
