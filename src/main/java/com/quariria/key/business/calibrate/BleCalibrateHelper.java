/*
 * Delivers calibration data to a vehicle over BLE, using data cached locally or data freshly
 * fetched from the server. calibrate sends any cached data at once, or reports OK without sending
 * when the connect config's BLE location type is 1. It then always starts a server fetch through
 * CalibrationDataGetter. onLocateResult sends the newly cached data only when nothing was cached
 * at the start. Sending goes through the vehicle's sender, with CalibrationWriteListener and
 * CalibrationResultListener reporting the outcome.
 */
package com.quariria.key.business.calibrate;

import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.ble.bean.send.BleMultiCalibrationRequest;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.cache.BleCalibrateCache;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.callback.GetCalibrateCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.tools.StringUtils;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.factory.BleServiceFactory;

public class BleCalibrateHelper {

    public void calibrate(QuaririaVehicleProperty properties, final GetCalibrateCallback callback) {
        LogUtils.d(BleCalibrateHelper.class, "start send calibrate");
        final String vehicleId = properties.getVehicleId();
        // The cache is read once here. The lambda below captures this snapshot, so onLocateResult
        // can tell whether data existed before the fetch.
        final String localData = BleCalibrateCache.getInstance().init(ContextCache.getInstance().getAppContext()).getCalibrateData();
        if (!StringUtils.isEmpty(localData)) {
            // Location type 1 is the case the log marks as needing no positioning, so OK is
            // returned without a BLE send.
            if (properties.getConnectConfig() != null && properties.getConnectConfig().getBleLocationType() == 1) {
                LogUtils.d(BleCalibrateHelper.class, "无需定位功能,无需标定");
                callback.onResult(QuaririaErrorCode.OK);
            } else {
                BleMultiCalibrationRequest request = new BleMultiCalibrationRequest();
                request.setVehicleId(vehicleId);
                request.setCalibrationData(localData);
                sendCalibrationRequest(vehicleId, request, callback);
            }
        }

        // 请求标定数据
        final CalibrationDataGetter bleCalibrateDataGetter = new CalibrationDataGetter();
        // The fetch runs even after a cached send. In that case its result only refreshes the
        // cache, because onLocateResult ignores it when localData was non-empty.
        bleCalibrateDataGetter.requestCalibrateData(properties.getVehicleId(), resultCode -> onLocateResult(localData, vehicleId, callback, resultCode));
    }

    private void sendCalibrationRequest(String vehicleId, BleMultiCalibrationRequest request, GetCalibrateCallback callback) {
        LogUtils.d("BleCalibrateHelper", "calibration()");
        BleStateDispatcher.getInstance();
        BleDevice2 bleDevice = BleStateDispatcher.getDeviceInfo(vehicleId);

        // A vehicle with no known BLE device yields PARAMETER_WRONG, and no listener is created.
        if (bleDevice == null) {
            callback.onResult(QuaririaErrorCode.PARAMETER_WRONG);
            return;
        }

        BleDataSender sender = (BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId);
        sender.send(bleDevice, request, new CalibrationWriteListener(vehicleId, request, callback), new CalibrationResultListener(callback, vehicleId, request));
    }

    /**
     * Handles the result of fetching calibration data from the server.
     */
    private void onLocateResult(String localData, String vehicleId, GetCalibrateCallback callback, int resultCode) {
        // With code 0 and no earlier cached data, the cache is read again to pick up the value the
        // getter just saved, and that value is sent; if the cache is still empty, PARAMETER_WRONG
        // is returned. With a non-zero code and no earlier data, the getter's code is passed
        // through. When earlier data existed, neither branch calls the callback.
        if (resultCode == 0) {
            if (StringUtils.isEmpty(localData)) {
                String localData2 = BleCalibrateCache.getInstance().init(ContextCache.getInstance().getAppContext()).getCalibrateData();
                if (!StringUtils.isEmpty(localData2)) {
                    BleMultiCalibrationRequest request = new BleMultiCalibrationRequest();
                    request.setVehicleId(vehicleId);
                    request.setCalibrationData(localData2);
                    sendCalibrationRequest(vehicleId, request, callback);
                } else {
                    callback.onResult(QuaririaErrorCode.PARAMETER_WRONG);
                }
            }
        } else {
            if (StringUtils.isEmpty(localData)) {
                callback.onResult(resultCode);
            }
        }
    }
}
