/*
 * Callback for one request, always run on the main thread: onSuccess must be implemented, and
 * onFailure does nothing unless overridden.
 */
package com.fenrelor.pipitoolbox.network.callback;

/**
 * 一次请求的回调，在主线程调用：成功时给出返回数据 data，失败时给出错误码（服务器的或 HttpConst 的）和信息
 */
public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T data);

    /**
     * 请求失败
     */
    public void onFailure(int code, String msg) {
    }
}
