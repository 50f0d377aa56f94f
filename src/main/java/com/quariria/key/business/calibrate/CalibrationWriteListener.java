/*
 * Handles the write phase of sending a multi-calibration request over BLE. Success is only logged.
 * Failure reports status "0" with the write error code to analytics and passes that same code to
 * the callback. It holds the vehicle id, request and callback passed in by BleCalibrateHelper.
 */
package com.quariria.key.business.calibrate;

import com.quariria.key.ble.bean.send.BleMultiCalibrationRequest;
import com.quariria.key.callback.GetCalibrateCallback;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.implementation.log.LogUtils;

final class CalibrationWriteListener extends BleWriteCallback {

    private GetCalibrateCallback callback;

    private String vehicleId;

    private BleMultiCalibrationRequest request;

    CalibrationWriteListener(String vehicleId, BleMultiCalibrationRequest request, GetCalibrateCallback callback) {
        this.vehicleId = vehicleId;
        this.request = request;
        this.callback = callback;
    }


    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        // No result is reported here; the final result comes from CalibrationResultListener when
        // the vehicle replies.
        LogUtils.d("BleCalibrateHelper", "calibration onWriteSuccess");
    }

    @Override
    public void onWriteFailure(BleWriteException exception) {
        LogUtils.e("BleCalibrateHelper", "calibration onWriteFailure() exception:" + exception);
        AnalyticsManager.getInstance();
        // Analytics are sent before the callback, so they are recorded even if the callback
        // throws.
        AnalyticsEvents.reportCalibrationSend(vehicleId, request.getCalibrationData(), "0", exception.getCode() + "");
        if (callback != null) {
            callback.onResult(exception.getCode());
        }
    }
}
