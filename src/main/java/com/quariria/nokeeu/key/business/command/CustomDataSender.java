/*
 * Sends caller-supplied custom data to a vehicle over BLE, either as a ciphertext request carrying
 * the VIN or as a plaintext request carrying only the data. onStart stores the data and listener
 * in fields that the shared callbacks read later, validates them, and picks the request type from
 * isCipher. A failed write reports 5007 and disconnects the vehicle. A response reports success
 * with the returned bytes, and a response failure reports its error. Each report uses a fresh
 * response object built from the stored data.
 */
package com.quariria.nokeeu.key.business.command;

import android.text.TextUtils;

import com.quariria.nokeeu.key.ble.BleConnectManager;
import com.quariria.nokeeu.key.ble.bean.recv.BleCustomCiphertextResponse;
import com.quariria.nokeeu.key.ble.bean.recv.BleCustomPlaintextResponse;
import com.quariria.nokeeu.key.ble.bean.send.BleCustomCiphertextRequest;
import com.quariria.nokeeu.key.ble.bean.send.BleCustomPlaintextRequest;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCustomData;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCustomDataResponse;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.listener.VehicleCustomDataListener;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;

/**
 * 自定义数据发送
 */

public class CustomDataSender {
    private static final String TAG = "CustomDataSender";
    /**
     * Set by each onStart and read by the callbacks; a second onStart on the same instance before
     * the first finishes changes what the first run's callbacks report.
     */
    private QuaririaVehicleCustomData customData;
    private VehicleCustomDataListener customDataListener;

    /**
     * Shared across every send of this instance. A write failure notifies the listener, then
     * disconnects the vehicle named in the stored custom data; a write success only logs, since
     * the result comes with the response.
     */
    private final BleOnSendCallback customDataWriteCallback = new BleOnSendCallback() {
        @Override
        public void onSendFailure(final BleBizException bizException) {
            LogUtils.i(TAG,
                    "writeCustomData onWriteFailure " + bizException.getDetail());
            getCustomDataListener().onFailure(getCustomDataResponse(),
                    new QuaririaException(5007));
            disconnectVehicle(getCustomData().getVin());
        }

        @Override
        public void onSendSuccess(final byte[] data) {
            //上传数据完成
            LogUtils.i(TAG,
                    "writeCustomData onWriteSuccess");
        }
    };

    /**
     * A null or empty VIN skips the disconnect.
     */
    private void disconnectVehicle(String vin) {
        if (TextUtils.isEmpty(vin)) {
            return;
        }
        VehicleConnectManager.getInstance().get(vin).disconnectVehicle(vin);
    }

    /**
     * Ciphertext response: the returned data is attached to a new response object before onSuccess
     * is called.
     */
    private final BleOnResponseCallback<BleCustomCiphertextResponse> customCipherReceiveCallback = new BleOnResponseCallback<BleCustomCiphertextResponse>() {

        @Override
        public void onReceive(final BleCustomCiphertextResponse response) {
            LogUtils.i(TAG,
                    "writeCustomData onReceive " + response.toString()
                            + " , bean: " + getCustomDataResponse());
            getCustomDataListener().onSuccess(
                    getCustomDataResponse().setResponseData(response.getData()));
        }

        @Override
        public void onFail(final QuaririaException e) {
            LogUtils.i(TAG,
                    "writeCustomData onFail " + e.toString());
            getCustomDataListener().onFailure(getCustomDataResponse(), e);
        }
    };

    /**
     * Plaintext counterpart with the same behaviour as the ciphertext callback.
     */
    private final BleOnResponseCallback<BleCustomPlaintextResponse> customPlainReceiveCallback = new BleOnResponseCallback<BleCustomPlaintextResponse>() {

        @Override
        public void onReceive(final BleCustomPlaintextResponse response) {
            LogUtils.i(TAG,
                    "writeCustomData onReceive " + response.toString()
                            + " , bean: " + getCustomDataResponse());
            getCustomDataListener().onSuccess(
                    getCustomDataResponse().setResponseData(response.getData()));
        }

        @Override
        public void onFail(final QuaririaException e) {
            LogUtils.i(TAG,
                    "writeCustomData onFail " + e.toString());
            getCustomDataListener().onFailure(getCustomDataResponse(), e);
        }
    };

    private QuaririaVehicleCustomData getCustomData() {
        return customData;
    }

    private VehicleCustomDataListener getCustomDataListener() {
        // Returns a new default listener when none is stored, so the callbacks never call through
        // null.
        return customDataListener == null ? new VehicleCustomDataListener() : customDataListener;
    }

    private QuaririaVehicleCustomDataResponse getCustomDataResponse() {
        // Builds a new response on each call, initialised from the stored custom data, so each
        // report gets its own object.
        return new QuaririaVehicleCustomDataResponse().init(getCustomData());
    }

    private void setCustomData(final QuaririaVehicleCustomData customData) {
        this.customData = customData;
    }

    private void setCustomDataListener(final VehicleCustomDataListener customDataListener) {
        this.customDataListener = customDataListener;
    }

    public void onStart(final QuaririaVehicleCustomData customData,
                        final VehicleCustomDataListener vehicleCustomDataListener) {
        // Both fields are set before the null check, so a null listener still replaces the
        // previous one before IllegalArgumentException is thrown.
        setCustomData(customData);
        setCustomDataListener(vehicleCustomDataListener);

        //判断各个参数是否存在
        if (vehicleCustomDataListener == null) {
            throw new IllegalArgumentException("You must set listener");
        }

        // Null or invalid data reports 3000 to the listener, and nothing is sent.
        if (getCustomData() == null || getCustomData().isInvalid()) {
            getCustomDataListener().onFailure(getCustomDataResponse(),
                    new QuaririaException(3000));
            return;
        }

        String vin = customData.getVin();

        // isCipher picks the request type: the ciphertext request also carries the VIN, while the
        // plaintext one carries only the data. Both share the same write callback.
        if (customData.isCipher()) {
            BleCustomCiphertextRequest customCiphertextRequest =
                    new BleCustomCiphertextRequest(customData.getVin(), customData.getCustomData());

            BleDataSenderManager.getInstance().get(vin).send(
                    BleConnectManager.getInstance().getBleDevice(vin), customCiphertextRequest,
                    customDataWriteCallback,
                    customCipherReceiveCallback);
        } else {
            BleCustomPlaintextRequest customPlaintextRequest =
                    new BleCustomPlaintextRequest(customData.getCustomData());

            BleDataSenderManager.getInstance().get(vin).send(
                    BleConnectManager.getInstance().getBleDevice(vin), customPlaintextRequest,
                    customDataWriteCallback,
                    customPlainReceiveCallback);
        }

    }
}
