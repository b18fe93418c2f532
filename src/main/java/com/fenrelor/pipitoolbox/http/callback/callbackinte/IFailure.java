/*
 * Declares the failure hook, which takes a result code and a message.
 */
package com.fenrelor.pipitoolbox.http.callback.callbackinte;

public interface IFailure<T> {
    void onFailure(int resCode, String resMsg);
}
