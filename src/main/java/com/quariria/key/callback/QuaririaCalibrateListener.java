/*
 * Delivers a calibration result code together with the resulting calibrate location.
 */
package com.quariria.key.callback;

import com.quariria.key.business.bean.QuaririaCalibrateLocation;

public interface QuaririaCalibrateListener {
    void onCalibrateResult(int code, QuaririaCalibrateLocation quaririaCalibrateLoc);
}
