/*
 * Delivers a BLE inner calibration result response for the vehicle with the given VIN.
 */
package com.quariria.key.callback;

import com.quariria.key.ble.bean.recv.BleInnerCalibrateResultResponse;

public interface QuaririaCalibrateLogCallback {
    void onCalibrateLogReceived(String vin, BleInnerCalibrateResultResponse response);
}
