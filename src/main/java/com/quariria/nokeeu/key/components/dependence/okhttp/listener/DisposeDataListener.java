/*
 * Receives either a reply object of type T or an OkHttpException on failure.
 */
package com.quariria.nokeeu.key.components.dependence.okhttp.listener;

import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;

public interface DisposeDataListener<T> {
    void onSuccess(T responseObj);

    void onFailure(OkHttpException exception);
}
