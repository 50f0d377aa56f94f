/*
 * Two-outcome result callback used both for the connect flow's steps and for a caller's
 * onceCallback.
 */
package com.quariria.nokeeu.key.callback;

import com.quariria.nokeeu.key.exception.QuaririaException;

public interface QuaririaCallback {
    void onSuccess();

    void onError(QuaririaException exception);
}
