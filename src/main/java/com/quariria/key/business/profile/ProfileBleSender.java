/*
 * Sends a profile bit string to a vehicle over BLE and turns the outcome into a BleResultCallback
 * call. sendProfile wraps the vehicle id and profile in a request. It looks up the vehicle's BLE
 * device and the data sender that the factory keeps for that vehicle. It then passes two
 * callbacks: the write callback reports only write failures, and the data callback reports the
 * vehicle's reply or a transport error.
 */
package com.quariria.key.business.profile;

import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BlePersonalizedResponse;
import com.quariria.key.ble.bean.send.BlePersonalizedRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.exception.QuaririaException;

public class ProfileBleSender {

    /**
     * Both callbacks wrap the same BleResultCallback, so the caller's result arrives from
     * whichever path the send takes.
     */
    static void sendProfile(String vehicleId, String profile, BleResultCallback callback) {
        BlePersonalizedRequest request = new BlePersonalizedRequest();
        request.setVehicleId(vehicleId);
        request.setProfile(profile);

        BleStateDispatcher.getInstance();
        BleDevice2 deviceInfo =
                BleStateDispatcher.getDeviceInfo(vehicleId); // 获取车辆对应的BLE设备

        BleDataSender dataSender = (BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId);
        dataSender.send(deviceInfo, request, getWriteCallback(callback), getDataCallback(callback));
    }

    private static BleWriteCallback getWriteCallback(final BleResultCallback callback) {
        return new BleWriteCallback() {
            // A successful write only logs. Success is reported when the vehicle's response
            // arrives in the data callback.
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                LogUtils.d(ProfileBleSender.class, "sendPersonalized2Ble onWriteSuccess");
            }

            @Override
            public void onWriteFailure(BleWriteException exception) {
                // A null exception is reported as code -1, so the callback still receives a
                // QuaririaException.
                final int code = exception == null ? -1 : exception.getCode();
                LogUtils.e(ProfileBleSender.class, "setPersonalProfile Failure:" + code);
                callback.onResult(false, new QuaririaException(code));
            }
        };
    }

    private static DataCallback getDataCallback(final BleResultCallback callback) {
        return new DataCallback() {
            @Override
            public void onResponse(Object data, BleWholeProtocol wholeProtocol) {
                // The data is cast to BlePersonalizedResponse. A result of 0 from the vehicle is
                // reported as success with an OK code, and any other value is reported as FAILED.
                BlePersonalizedResponse response = (BlePersonalizedResponse) data;
                if (response.getResult() == 0) {
                    callback.onResult(true, new QuaririaException(QuaririaErrorCode.OK));
                } else {
                    callback.onResult(false, new QuaririaException(QuaririaErrorCode.FAILED,
                            "sendProfile fail"));
                }
            }

            @Override
            public void onError(BleException2 exception) {
                // BLE errors are reported as FAILED, carrying the BLE exception's message.
                callback.onResult(false, new QuaririaException(QuaririaErrorCode.FAILED, exception.getMessage()));
            }
        };
    }

    /**
     * Base class with an empty onResult, so a subclass overrides only what it needs. On every path
     * in this class the exception passed is non-null, and it carries OK on success.
     */
    public static class BleResultCallback{
        public void onResult(boolean isSuccess, QuaririaException exception){

        }
    }
}
