package com.quariria.key.components.dependence.okhttp.listener;

import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;

/**
 * Result of one cloud request: the parsed response, or the error code and message.
 */
public interface DisposeDataListener<T> {

    void onSuccess(T responseObj);

    void onFailure(OkHttpException exception);
}
