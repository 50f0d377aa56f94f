/*
 * Reports a calibration request's outcome as a single integer result code.
 */
package com.quariria.key.callback;

public interface GetCalibrateCallback {
    void onResult(int code);
}
