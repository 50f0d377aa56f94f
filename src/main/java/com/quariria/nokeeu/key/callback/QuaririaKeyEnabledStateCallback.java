/*
 * Success delivers the enabled state as an integer code; failure delivers the exception explaining
 * why the state could not be read.
 */
package com.quariria.nokeeu.key.callback;

import com.quariria.nokeeu.key.exception.QuaririaException;

public interface QuaririaKeyEnabledStateCallback {
    /**
     * state: 0 enabled, 1 not enabled.
     */
    void onSuccess(int state);

    void onError(QuaririaException exception);
}
