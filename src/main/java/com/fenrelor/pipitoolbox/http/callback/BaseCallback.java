package com.fenrelor.pipitoolbox.http.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Results are queued to a Handler so onSuccess, onFailure and onProgress run on the looper of the
 * thread that built this callback, not the network thread.
 */
public abstract class BaseCallback {
    public static String TAG = "BaseCallback";
    /**
     * The handler holds the callback, so a pending message keeps it alive until it is handled.
     */
    private DownloadHandler mDownloadHandler = new DownloadHandler(this);
    protected String mTargetPath;//下载成功后的真实路径
    protected int mNoteProgress;//下载进度

    public BaseCallback(String targetPath) {
        mTargetPath = targetPath;
    }

    public abstract void onSuccess(String path);

    public abstract void onFailure(int resCode, String resMsg);

    public void onProgress(int progress) {

    }

    protected void progress(long cur, long total) {
        // Integer percent, e.g. 1500 of 6000 bytes gives 25; only a change in percent sends a
        // message.
        int progress = (int) (cur * 100L / total);
        if (progress != mNoteProgress) {
            mNoteProgress = progress;
            sendDownloadInfo("progress", 0, "", progress, "");
        }
    }

    /**
     * Every report is tagged "progress", "success" or "fail"; the handler ignores any other tag.
     */
    public void sendDownloadInfo(String tag, int resCode, String resMsg, int progress, String path) {
        Message temp = mDownloadHandler.obtainMessage();
        Bundle data = temp.getData();
        if (data == null) {
            data = new Bundle();
        }
        data.putString("tag", tag);
        data.putInt("code", resCode);
        data.putString("resMsg", resMsg);
        data.putInt("progress", progress);
        data.putString("path", path);
        temp.setData(data);
        mDownloadHandler.sendMessage(temp);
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
            // Message data always comes from sendDownloadInfo, so the tag is set.
            String tag = data.getString("tag");

            if (tag.equals("progress")) {
                mBaseCallback.onProgress(data.getInt("progress"));
            } else if (tag.equals("success")) {
                mBaseCallback.onSuccess(data.getString("path"));
            } else if (tag.equals("fail")) {
                mBaseCallback.onFailure(data.getInt("code"), data.getString("resMsg"));
            }
        }
    }
}
