/*
 * Success delivers a map from integer keys to boolean flags; failure delivers a QuaririaException.
 */
package com.quariria.nokeeu.key.callback;

import com.quariria.nokeeu.key.exception.QuaririaException;

import java.util.Map;

public interface QuaririaGetProfilesCallback {
    void onSuccess(Map<Integer, Boolean> profiles);

    void onError(QuaririaException exception);
}
