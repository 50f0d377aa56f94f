package com.quariria.nokeeu.key.callback;

import com.quariria.nokeeu.key.ble.bean.recv.BleInnerCalibrateResultResponse;

/**
 * Receives the inner calibrate result response for the given vehicle VIN.
 */
public interface QuaririaCalibrateLogCallback {
    void onCalibrateLogReceived(String vin, BleInnerCalibrateResultResponse response);
}
