/*
 * Result callback with a success flag and exception; onResult does nothing unless overridden.
 */
package com.quariria.nokeeu.key.ble.advertising;

import com.quariria.nokeeu.key.exception.QuaririaException;

public class StartAdAndSyncCallback {
    public void onResult(boolean isSuccess, QuaririaException exception) {
    }
}
