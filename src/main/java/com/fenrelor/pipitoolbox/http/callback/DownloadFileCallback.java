/*
 * Saves an HTTP download to mTargetPath as an OkHttp callback and reports the outcome through
 * BaseCallback. OkHttp invokes onFailure or onResponse, and both funnel into sendDownloadInfo, so
 * the abstract hooks run on the handler's thread rather than OkHttp's. A 200 body is copied in
 * 2048-byte chunks with progress updates, and SUCCESS is sent only after the copy finishes and the
 * output is flushed.
 */
package com.fenrelor.pipitoolbox.http.callback;

import com.fenrelor.pipitoolbox.constant.HttpConst;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载文件的Callback,返回的是文件的存储路径或者错误信息
 */
public abstract class DownloadFileCallback extends BaseCallback implements okhttp3.Callback {

    public DownloadFileCallback(String targetPath) {
        super(targetPath);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        // Transport errors and non-200 responses both report DOWNLOAD_FAIL_CODE with the message text.
        sendDownloadInfo(HttpConst.FAIL, HttpConst.DOWNLOAD_FAIL_CODE, e.getMessage(), 0, "");
    }

    @Override
    public void onResponse(Call call, Response response) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Any status other than exactly 200, including other 2xx codes, is reported as a
            // failure with the HTTP reason phrase.
            if (response.code() != 200) {
                sendDownloadInfo(HttpConst.FAIL, HttpConst.DOWNLOAD_FAIL_CODE, response.message(), 0, "");
                response.close();
                return;
            }
            inputStream = response.body().byteStream();

            // Creates or truncates the target file; a missing directory throws an IOException that
            // the catch reports as FAIL.
            fileOutputStream = new FileOutputStream(mTargetPath);

            // Progress is computed from this length, so only a body that declares a positive size
            // reports it.
            long contentLength = response.body().contentLength();
            byte[] buffer = new byte[2048];
            long sum = 0;
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                sum = sum + len;
                fileOutputStream.write(buffer, 0, len);

                // For a 4096-byte body, the two full chunks post 50 and then 100.
                if (contentLength > 0) progress(sum, contentLength);
            }
            fileOutputStream.flush();
            sendDownloadInfo(HttpConst.SUCCESS, 0, "", 0, mTargetPath);
        } catch (IOException e) {
            e.printStackTrace();
            sendDownloadInfo(HttpConst.FAIL, HttpConst.DOWNLOAD_FAIL_CODE, e.getMessage(), 0, "");
        } finally {
            // Both streams are closed here on every path; the early return closed the response.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
