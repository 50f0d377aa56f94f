/*
 * Sends one vehicle transmission over BLE and passes the outcome to a listener. start() validates
 * the transmission, wraps it as a command request for REQUEST_TYPE or an event request for
 * EVENT_TYPE, and hands it to the sender registered for the transmission's serial number, together
 * with that serial's BLE device. The two callback fields then report the write result and,
 * separately, the received response data or a receive error.
 */
package com.quariria.key.xplan.transmission;

import android.text.TextUtils;

import com.quariria.key.ble.BleConnectManager;
import com.quariria.key.ble.bean.recv.BleXCommandResponse;
import com.quariria.key.ble.bean.send.BleXCommandRequest;
import com.quariria.key.ble.bean.send.BleXEventRequest;
import com.quariria.key.ble.logic.BleOnResponseCallback;
import com.quariria.key.ble.logic.BleOnSendCallback;
import com.quariria.key.business.connect.VehicleConnectManager;
import com.quariria.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.protocol.BleDataSenderManager;
import com.quariria.key.xplan.bean.XVehicleTransmission;
import com.quariria.key.xplan.listener.XVehicleTransmissionListener;
import com.quariria.key.xplan.transport.XMessage;

public class XTransmissionExecutor {

    private static final String TAG = "XTransmissionExecutor";

    private final XVehicleTransmission transmission;
    private final XVehicleTransmissionListener listener;

    public XTransmissionExecutor(XVehicleTransmission transmission, XVehicleTransmissionListener listener) {
        this.listener = listener;
        this.transmission = transmission;
    }

    /**
     * A null listener is replaced by a new default listener on each call, so the callbacks can
     * call it without a null check.
     */
    private XVehicleTransmissionListener getListener() {
        return listener == null ? new XVehicleTransmissionListener() : listener;
    }

    public void start() {
        if (!transmission.isValid()) {
            // An invalid transmission is rejected with PARAMETER_WRONG before anything reaches the
            // BLE layer.
            getListener().onSendFailure(QuaririaException.get(QuaririaErrorCode.PARAMETER_WRONG));
            LogUtils.e(TAG, "transmission is invalid");
            return;
        }

        BleXEventRequest request = null;
        // Any other message type, such as REPLY_TYPE, leaves request null and is rejected below.
        if (transmission.getMessageType() == XMessage.MESSAGE_TYPE.REQUEST_TYPE) {
            request = new BleXCommandRequest(transmission);
        } else if (transmission.getMessageType() == XMessage.MESSAGE_TYPE.EVENT_TYPE) {
            request = new BleXEventRequest(transmission);
        }

        if (request == null) {
            getListener().onSendFailure(QuaririaException.get(QuaririaErrorCode.PARAMETER_WRONG));
            LogUtils.e(TAG, "transmissionRequest is null");
            return;
        }

        // The same serial number selects both the sender and the device; the command request fits
        // the event-typed variable because it is a BleXEventRequest subtype.
        String sn = transmission.getSn();
        BleDataSenderManager
                .getInstance()
                .get(sn)
                .send(BleConnectManager.getInstance().getBleDevice(sn),
                        request, onSendCallback, onResponseCallback);
    }


    /**
     * Both callback fields are created with the executor, so one executor always hands the sender
     * the same instances.
     */
    private final BleOnSendCallback onSendCallback = new BleOnSendCallback() {
        @Override
        public void onSendSuccess(byte[] data) {
            LogUtils.i(TAG, "writeCustomData onWriteSuccess");
            getListener().onSendSuccess();
        }

        @Override
        public void onSendFailure(BleBizException e) {
            LogUtils.i(TAG, "writeCustomData onWriteFailure " + e.getDetail());
            // The BLE error detail is only logged; the listener always receives
            // CONTROL_EXECUTION_FAILED.
            getListener().onSendFailure(new QuaririaException(QuaririaErrorCode.CONTROL_EXECUTION_FAILED));
        }
    };

    private final BleOnResponseCallback<BleXCommandResponse> onResponseCallback = new BleOnResponseCallback<BleXCommandResponse>() {
        @Override
        public void onReceive(BleXCommandResponse response) {
            // Only the response payload reaches the listener, not the response object.
            getListener().onReceived(response.getData());
        }

        @Override
        public void onFail(QuaririaException exception) {
            getListener().onReceivedError(exception);
        }
    };

    private void disconnectVehicle(String sn) {
        // A null or empty serial number is ignored.
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        VehicleConnectManager.getInstance().get(sn).disconnectVehicle(sn);
    }


}
