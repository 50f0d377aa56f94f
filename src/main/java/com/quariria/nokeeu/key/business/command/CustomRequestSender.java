/*
 * Sends an already-built BLE request for a VIN and reports the raw response bytes to a custom-data
 * listener. onStart records the listener and the VIN, then sends. The write callback logs success,
 * or reports 5007 and disconnects the vehicle. The response callback fills the instance's single
 * response object and reports it.
 */
package com.quariria.nokeeu.key.business.command;

import android.text.TextUtils;

import com.quariria.nokeeu.key.ble.BleConnectManager;
import com.quariria.nokeeu.key.ble.bean.recv.BleBaseCipherResponse;
import com.quariria.nokeeu.key.ble.bean.send.BleBaseRequest;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCustomDataResponse;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.listener.VehicleCustomDataListener;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.nokeeu.key.util.DLog;

public class CustomRequestSender {
    private static final String TAG = "CustomRequestSender";
    /**
     * One response object per sender, reused across onStart calls; response data from a previous
     * call stays in it until a new response overwrites it.
     */
    private final QuaririaVehicleCustomDataResponse response = new QuaririaVehicleCustomDataResponse();
    private VehicleCustomDataListener listener;

    /**
     * Logs the written bytes as hex on success. On failure it reports 5007 with the shared
     * response and disconnects the VIN stored in it.
     */
    private final BleOnSendCallback onSendCallback = new BleOnSendCallback() {
        @Override
        public void onSendSuccess(byte[] contents) {
            LogUtils.d(TAG, ByteTools.hexBytes2String(contents));
        }

        @Override
        public void onSendFailure(BleBizException dkble) {
            DLog.e(TAG, "onSendFailure " + dkble.getDetail());
            getListener().onFailure(response, new QuaririaException(5007));
            disconnectVehicle(response.getVin());
        }
    };

    private final BleOnResponseCallback<BleBaseCipherResponse> onReceiveCallback = new BleOnResponseCallback<BleBaseCipherResponse>() {
        @Override
        public void onReceive(final BleBaseCipherResponse response) {
            // The parameter shadows the field, hence the qualified
            // CustomRequestSender.this.response. onFail has no such parameter, so its response is
            // the field.
            CustomRequestSender.this.response.setResponseData(response.getData());
            getListener().onSuccess(CustomRequestSender.this.response);
        }

        @Override
        public void onFail(final QuaririaException e) {
            getListener().onFailure(response, e);
        }
    };

    private void disconnectVehicle(String vin) {
        if (TextUtils.isEmpty(vin)) {
            return;
        }
        VehicleConnectManager.getInstance().get(vin).disconnectVehicle(vin);
    }

    public VehicleCustomDataListener getListener() {
        // Returns a new default listener when none is set, so the callbacks never call through
        // null.
        return listener == null ? new VehicleCustomDataListener() : listener;
    }

    public void onStart(String vin, BleBaseRequest request, final VehicleCustomDataListener listener) {
        this.listener = listener;
        // The VIN must be stored before sending, because the write-failure path reads it from the
        // response to disconnect the vehicle.
        response.setVin(vin);
        BleDataSenderManager.getInstance().get(vin).send(BleConnectManager.getInstance().getBleDevice(vin), request, onSendCallback, onReceiveCallback);
    }
}
