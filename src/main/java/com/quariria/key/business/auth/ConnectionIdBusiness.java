/*
 * Sends a connection id request to a vehicle over BLE, using the sender looked up for that vehicle
 * id. It reports a single integer to the caller: 0 when the vehicle responds, or the error code of
 * a failed write or an error response.
 */
package com.quariria.key.business.auth;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.send.ConnectionIdRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.factory.BleServiceFactory;

/**
 * @Description connection id 请求处理
 */
public final class ConnectionIdBusiness {

    /**
     * Eager singleton with no per-call state, so concurrent requests only share the sender
     * factory.
     */
    private static ConnectionIdBusiness instance = new ConnectionIdBusiness();

    private ConnectionIdBusiness() {

    }

    public static ConnectionIdBusiness getInstance() {
        return instance;
    }

    /**
     * 请求connection id
     *
     * @param vehicleId vehicleID
     * @param device device
     * @param callback 结果回调
     */
    public void requestConnectionId(String vehicleId, final BleDevice2 device, final ConnectionIdCallback callback) {
        // No fields are set on the request; the vehicle id serves only to pick the sender.
        final ConnectionIdRequest request = new ConnectionIdRequest();

        ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId)).send(device, request, new BleWriteCallback() {
                    // A successful write reports nothing; the result comes from the response or
                    // error callback.
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {

                    }

                    @Override
                    public void onWriteFailure(BleWriteException exception) {
                        // Passes the write exception's own error code straight through to the
                        // caller.
                        callback.onResult(exception.getErrorCode());
                    }
                }
                , new DataCallback() {
                    @Override
                    public void onResponse(Object response, BleWholeProtocol originalResponse) {
                        callback.onResult(0);
                    }

                    @Override
                    public void onError(BleException2 exception) {
                        callback.onResult(exception.getErrorCode());
                    }
                }
        );

    }

    /**
     * Receives 0 on success, or otherwise the error code of the exception that ended the request.
     */
    public interface ConnectionIdCallback {
        void onResult(int error);
    }

}
