/*
 * Relays download events from whichever thread produces them to the thread that constructed the
 * callback, as calls to onProgress, onSuccess or onFailure. Each report is packed into a Message
 * bundle and posted to DownloadHandler, whose handleMessage reads the tag and dispatches it.
 * Progress is posted only when the whole percentage changes.
 */
package com.fenrelor.pipitoolbox.http.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenrelor.pipitoolbox.constant.HttpConst;

public abstract class BaseCallback {
    public static String TAG = "BaseCallback";
    /**
     * The handler holds the callback, so a pending message keeps it alive until it is handled.
     */
    private DownloadHandler mDownloadHandler = new DownloadHandler(this);
    protected String mTargetPath;//下载成功后的真实路径
    /**
     * Starts at 0, so a reading of 0% is never posted.
     */
    protected int mLastProgress;//下载进度

    public BaseCallback(String targetPath) {
        mTargetPath = targetPath;
    }

    public abstract void onSuccess(String path);

    public abstract void onFailure(int resCode, String resMsg);

    public void onProgress(int progress) {

    }

    /**
     * Callers must pass a positive total, since it is the divisor. For example, cur 512 of total
     * 2048 gives 51200 / 2048 = 25, and 25 is posted only if the last posted value differed.
     */
    protected void progress(long cur, long total) {
        int progress = (int) (cur * 100L / total);
        if (progress != mLastProgress) {
            mLastProgress = progress;
            sendDownloadInfo(HttpConst.PROGRESS, 0, "", progress, "");
        }
    }

    /**
     * Every report is tagged PROGRESS, SUCCESS or FAIL; the handler ignores any other tag.
     */
    public void sendDownloadInfo(String tag, int resCode, String resMsg, int progress, String path) {
        Message message = mDownloadHandler.obtainMessage();
        Bundle data = message.getData();
        if (data == null) {
            data = new Bundle();
        }
        data.putString("tag", tag);
        data.putInt("code", resCode);
        data.putString("resMsg", resMsg);
        data.putInt("progress", progress);
        data.putString("path", path);
        message.setData(data);
        mDownloadHandler.sendMessage(message);
    }

    private static class DownloadHandler extends Handler {
        private final BaseCallback mBaseCallback;

        public DownloadHandler(BaseCallback baseCallback) {
            mBaseCallback = baseCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String tag = data.getString("tag");

            if (tag.equals(HttpConst.PROGRESS)) {
                mBaseCallback.onProgress(data.getInt("progress"));
            } else if (tag.equals(HttpConst.SUCCESS)) {
                mBaseCallback.onSuccess(data.getString("path"));
            } else if (tag.equals(HttpConst.FAIL)) {
                mBaseCallback.onFailure(data.getInt("code"), data.getString("resMsg"));
            }
        }
    }
}
