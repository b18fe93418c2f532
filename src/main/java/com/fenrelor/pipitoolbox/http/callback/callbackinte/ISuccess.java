/*
 * Declares the success hook, which receives a response of type T.
 */
package com.fenrelor.pipitoolbox.http.callback.callbackinte;

public interface ISuccess<T> {
    void onSuccess(T response);
}
