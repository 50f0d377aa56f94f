/*
 * Runs a two-step Bluetooth key authentication with a vehicle through one process-wide instance.
 * The public requestAuthCode sends a random-number request, and its response either settles the
 * outcome at once or passes the vehicle's random bytes to the private overload. That overload
 * sends the bytes back in an auth-code request and reports pass or fail. Both steps send through
 * the per-vehicle BleDataSender from BleServiceFactory and report to the same AuthCallback, and
 * the first response also updates the vehicle's VehicleConnector manual-disconnect flag.
 */
package com.quariria.key.business.auth;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.AuthCodeRandomResponse;
import com.quariria.key.ble.bean.recv.AuthCodeResponse;
import com.quariria.key.ble.bean.send.AuthCodeRandomRequest;
import com.quariria.key.ble.bean.send.AuthCodeRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.factory.BleServiceFactory;

public class AuthCodeManager {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static AuthCodeManager instance = new AuthCodeManager();

    private AuthCodeManager() {
    }

    public static AuthCodeManager getInstance() {
        return instance;
    }

    public void requestAuthCode(final String vehicleId, final BleDevice2 bleDevice2, final AuthCallback authCallback) {
        AuthCodeRandomRequest authCodeRandomRequest = new AuthCodeRandomRequest();
        authCodeRandomRequest.setVehicleId(vehicleId);
        authCodeRandomRequest.setRequestType((byte) 0x01);
        // The cast relies on VehicleConnectManager2 holding VehicleConnector values, which its
        // create() supplies for a vehicle id not seen before.
        VehicleConnector connector = (VehicleConnector) VehicleConnectManager2.getInstance()
                .getOrCreate(vehicleId);
        authCodeRandomRequest.setConnectType((byte) (connector.isAutoConnect() ? 0x00 : 0x01));
        ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId)).send(bleDevice2, authCodeRandomRequest, new BleWriteCallback() {
            // Write progress is ignored; the outcome is reported from the write-failure, response
            // or error callbacks.
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

            }

            @Override
            public void onWriteFailure(BleWriteException exception) {
                authCallback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
            }
        }, new DataCallback<AuthCodeRandomResponse>() {
            @Override
            public void onResponse(AuthCodeRandomResponse response, BleWholeProtocol original) {
                // 14天节电模式，不进行蓝牙钥匙鉴权
                if (response != null && response.isPowerModel()) {
                    // Marking the connector manually disconnected and failing with
                    // VEHICLE_POWER_SAVE_MODE lets the caller tell this case apart from
                    // AUTHENTICATION_FAILED.
                    LogUtils.i(AuthCodeManager.class, "当前为14天节电模式，不去进行自动连接");
                    ((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleId))
                            .setManualDisconnect(true);
                    // 不需要进行钥匙鉴权
                    authCallback.onFailure(QuaririaErrorCode.VEHICLE_POWER_SAVE_MODE);
                    return;
                }
                // 解除手动断开连接标志
                ((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleId))
                        .setManualDisconnect(false);
                // This point is reached when the response is null as well, so the
                // manual-disconnect flag above is cleared even then. A null response fails,
                // isNeedAuthCode false succeeds even with no random data, and a needed auth code
                // with null or empty random data fails. In every other case the random bytes go on
                // to the second step.
                if (null == response || !response.isNeedAuthCode() ||
                        response.getRandomData() == null || response.getRandomData().length <= 0) {
                    if (response != null && !response.isNeedAuthCode()) {
                        // 认证成功
                        authCallback.onSuccess();
                    } else {
                        // 数据异常认证失败
                        authCallback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
                    }
                    return;
                }
                // Second step; its callbacks report to the same authCallback, so the caller hears
                // the final result from there.
                AuthCodeManager.this.requestAuthCode(vehicleId, response.getRandomData(),
                        bleDevice2, authCallback);
            }

            @Override
            public void onError(BleException2 exception2) {
                authCallback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
            }
        });
    }

    /**
     * Sends the random bytes from the first step back in an AuthCodeRequest. The result is success
     * only for a non-null response whose isPass() is true; every other path reports
     * AUTHENTICATION_FAILED.
     */
    private void requestAuthCode(String vehicleId, byte[] random, BleDevice2 bleDevice2, final AuthCallback authCallback) {
        AuthCodeRequest authCodeRequest = new AuthCodeRequest();
        authCodeRequest.setVehicleId(vehicleId);
        authCodeRequest.setRandomData(random);
        ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId)).send(bleDevice2, authCodeRequest, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

            }

            @Override
            public void onWriteFailure(BleWriteException exception) {
                authCallback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
            }
        }, new DataCallback<AuthCodeResponse>() {
            @Override
            public void onResponse(AuthCodeResponse response, BleWholeProtocol original) {
                if (null == response || !response.isPass()) {
                    authCallback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
                    return;
                }
                authCallback.onSuccess();
            }

            @Override
            public void onError(BleException2 exception2) {
                authCallback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
            }
        });
    }

    /**
     * Receives the result of requestAuthCode; in the shown paths errorId is AUTHENTICATION_FAILED,
     * or VEHICLE_POWER_SAVE_MODE when the vehicle reports power-save mode.
     */
    public interface AuthCallback {
        void onSuccess();

        void onFailure(int errorId);
    }
}
