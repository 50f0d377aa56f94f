/*
 * Sends a calibration debug request to the BLE device of one ECU and reduces the outcome to a
 * single result code on the caller's callback. The device comes from the dispatcher by ECU id, and
 * the sender for the same id is given both a write callback and a response callback. A successful
 * write only logs, so the result reaches the caller from the response side or from a write
 * failure.
 */
package com.quariria.key.business.calibrate;

import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleCalibrationDebugResponse;
import com.quariria.key.ble.bean.send.BleCalibrationDebugRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.callback.GetCalibrateCallback;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.factory.BleServiceFactory;

public class BleCalibrateDebug {
    private static final String TAG = "BleCalibrateDebug";

    /**
     * 启动标定
     */
    public static void sendCalibrationDebug(String ecuId, boolean needStartCalibration, GetCalibrateCallback listener) {
        LogUtils.d(TAG, "calibration()");
        // The returned instance is not used; only the call itself runs before the static device
        // lookup.
        BleStateDispatcher.getInstance();
        BleDevice2 bleDevice = BleStateDispatcher.getDeviceInfo(ecuId);

        if (bleDevice == null) {
            listener.onResult(QuaririaErrorCode.PARAMETER_WRONG);
            return;
        }

        BleCalibrationDebugRequest request = new BleCalibrationDebugRequest();
        request.setEnable(needStartCalibration);

        // The cast expects the factory to hold a BleDataSender for this ECU id; any other type
        // would throw ClassCastException here.
        BleDataSender sender = (BleDataSender) BleServiceFactory.getInstance().getOrCreate(ecuId);
        sender.send(bleDevice, request, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                LogUtils.d(TAG, "calibration onWriteSuccess");
            }

            @Override
            public void onWriteFailure(BleWriteException exception) {
                // A write failure forwards the exception's own code rather than a fixed error
                // code.
                LogUtils.e(TAG, "calibration onWriteFailure() exception:" + exception);

                if (listener != null) {
                    listener.onResult(exception.getCode());
                }
            }
        }, new DataCallback() {
            @Override
            public void onResponse(Object response, BleWholeProtocol bleWholeProtocol) {
                // The result field is only logged, so any response that arrives is reported as OK.
                BleCalibrationDebugResponse data = (BleCalibrationDebugResponse) response;
                LogUtils.d(TAG, "calibration onReceive() data.getResult()" + data.getResult());

                if (listener != null) {
                    listener.onResult(QuaririaErrorCode.OK);
                }

            }

            @Override
            public void onError(BleException2 exception) {
                // Every response-side error is reported as VEHICLE_CONNECT_TIMEOUT, whatever the
                // exception holds.
                LogUtils.e(TAG, "calibration onFail(),exception:" + exception);
                if (listener != null) {
                    listener.onResult(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT);
                }
            }
        });
    }
}
