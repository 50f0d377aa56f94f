/*
 * Turns the vehicle's reply to a multi-calibration request into the caller's result code and
 * reports the send outcome, along with the calibration data, to analytics. It keeps the callback,
 * vehicle id and request given at construction; CalibrationWriteListener handles the write step of
 * the same send.
 */
package com.quariria.key.business.calibrate;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleMultiCalibrationResponse;
import com.quariria.key.ble.bean.send.BleMultiCalibrationRequest;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.callback.GetCalibrateCallback;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.tools.ByteTools;

final class CalibrationResultListener implements DataCallback {

    private GetCalibrateCallback callback;

    private String vehicleId;

    private BleMultiCalibrationRequest request;

    CalibrationResultListener(GetCalibrateCallback callback, String vehicleId, BleMultiCalibrationRequest request) {
        this.callback = callback;
        this.vehicleId = vehicleId;
        this.request = request;
    }

    @Override
    public void onResponse(Object response, BleWholeProtocol bleWholeProtocol) {
        // The payload is only logged as hex, and any response is reported as OK; analytics record
        // status "1" and code "0".
        BleMultiCalibrationResponse data = (BleMultiCalibrationResponse) response;
        LogUtils.d("BleCalibrateHelper", "calibration result:" + ByteTools.hexBytes2String(data.getData()));

        if (callback != null) {
            callback.onResult(QuaririaErrorCode.OK);
        }

        AnalyticsManager.getInstance();
        AnalyticsEvents.reportCalibrationSend(vehicleId, request.getCalibrationData(), "1", "0");
    }

    @Override
    public void onError(BleException2 exception) {
        LogUtils.e("BleCalibrateHelper", "calibration onFail(),exception:" + exception);
        AnalyticsManager.getInstance();
        // The exception's data is cast to String and turned by ByteTools.getShort into the numeric
        // code sent to analytics. Any non-String data would throw ClassCastException before the
        // callback runs.
        AnalyticsEvents.reportCalibrationSend(vehicleId, request.getCalibrationData(), "0", String.valueOf(ByteTools.getShort((String) exception.getData())));
        if (callback != null) {
            // Every response error reaches the caller as VEHICLE_CONNECT_TIMEOUT.
            callback.onResult(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT);
        }
    }
}
