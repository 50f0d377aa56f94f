package com.quariria.key.components.dependence.okhttp.listener;

import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;

/**
 * Result of one cloud request: the parsed response object, or the failure with its code.
 */
public interface DisposeDataListener<T> {

    void onSuccess(T responseObj);

    void onFailure(OkHttpException e);
}
