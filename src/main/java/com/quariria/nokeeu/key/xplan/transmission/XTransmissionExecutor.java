/*
 * Sends one XVehicleTransmission to a vehicle over BLE and relays the results to an
 * XVehicleTransmissionListener. start checks the transmission, wraps it as a command request
 * (message type 0) or an event request (type 1), logs it, and hands it to the BleDataSenderManager
 * for the sn. The request goes to the BLE device registered for that sn, together with the two
 * callback fields. The write outcome arrives as onSendSuccess or onSendFailure, and the vehicle's
 * answer arrives as onReceived or onReceivedError.
 */
package com.quariria.nokeeu.key.xplan.transmission;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.BleConnectManager;
import com.quariria.nokeeu.key.ble.bean.recv.BleXCommandResponse;
import com.quariria.nokeeu.key.ble.bean.send.BleXCommandRequest;
import com.quariria.nokeeu.key.ble.bean.send.BleXEventRequest;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.xplan.bean.XVehicleTransmission;
import com.quariria.nokeeu.key.xplan.listener.XVehicleTransmissionListener;

public class XTransmissionExecutor {

    private static final String TAG = "XTransmissionExecutor";

    private final XVehicleTransmissionListener listener;

    private final XVehicleTransmission transmission;

    public XTransmissionExecutor(XVehicleTransmission transmission, XVehicleTransmissionListener listener) {
        this.listener = listener;
        this.transmission = transmission;
    }

    /**
     * 断开车辆连接.
     *
     * @param sn 车 SN
     */
    private void disconnectVehicle(String sn) {
        // A null or empty sn returns before the VehicleConnectManager lookup.
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        VehicleConnectManager.getInstance().get(sn).disconnectVehicle(sn);
    }

    private XVehicleTransmissionListener getListener() {
        // A null listener is replaced by a new base XVehicleTransmissionListener on each call, so
        // the callbacks never dereference null.
        return listener == null ? new XVehicleTransmissionListener() : listener;
    }

    /**
     * 任务启动执行
     */
    public void start() {

        // An invalid transmission fails at once with code 3000, before any BLE work.
        if (!transmission.isValid()) {
            getListener().onSendFailure(QuaririaException.get(3000));
            LogUtils.e(TAG, "transmission is invalid");
            return;
        }

        BleXEventRequest transmissionRequest = null;

        // BleXCommandRequest fits the BleXEventRequest variable. Any message type other than 0 or
        // 1 leaves the variable null and fails below with code 3000.
        if (transmission.getMessageType() == 0) {
            transmissionRequest = new BleXCommandRequest(transmission);
        } else if (transmission.getMessageType() == 1) {
            transmissionRequest = new BleXEventRequest(transmission);
        }

        if (transmissionRequest == null) {
            getListener().onSendFailure(QuaririaException.get(3000));
            LogUtils.e(TAG, "transmissionRequest is null");
            return;
        }
        LogUtils.diting(3128, new Gson().toJson(transmission));
        String sn = transmission.getSn();
        // The callback fields are initialized when the object is constructed, so they are already
        // set here even though they are declared after start.
        BleDataSenderManager.getInstance().get(sn).send(BleConnectManager.getInstance().getBleDevice(sn), transmissionRequest, onSendCallback, onResponseCallback);
    }

    private final BleOnSendCallback onSendCallback = new BleOnSendCallback() {

        @Override
        public void onSendFailure(BleBizException e) {
            LogUtils.i(TAG, "writeCustomData onWriteFailure " + e.getDetail());
            LogUtils.diting(3128, transmission.getSn() + "发送失败：" + e.getDetail());
            // The BLE failure detail is only logged; the listener always gets the fixed code 5007.
            getListener().onSendFailure(new QuaririaException(5007));
        }

        @Override
        public void onSendSuccess(byte[] data) {
            LogUtils.i(TAG, "writeCustomData onWriteSuccess");
            LogUtils.diting(3128, transmission.getSn() + "发送成功");
            getListener().onSendSuccess();
        }

    };

    private final BleOnResponseCallback<BleXCommandResponse> onResponseCallback = new BleOnResponseCallback<BleXCommandResponse>() {

        @Override
        public void onReceive(BleXCommandResponse response) {
            // Response bytes are passed on raw; callers such as FirmwareUpgrader parse them.
            getListener().onReceived(response.getData());
            LogUtils.diting(3128, transmission.getSn() + "执行结果：" + ByteTools.hexBytes2String(response.getData()));
        }

        @Override
        public void onFail(QuaririaException exception) {
            LogUtils.diting(3128, transmission.getSn() + "执行结果：" + exception.toString());
            // Response failures are forwarded to the listener unchanged, after being logged.
            getListener().onReceivedError(exception);
        }

    };

}
