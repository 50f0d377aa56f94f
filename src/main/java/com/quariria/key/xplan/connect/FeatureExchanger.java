/*
 * Runs the BLE feature-exchange handshake with a vehicle and records what it reports. exchange
 * validates its arguments and builds a BleFeatureExchangeRequest carrying OS type, RTC time,
 * cipher-suite mask, key fingerprint and range data. It sends the request through the
 * BleDataSenderManager sender for that sn. A reply reaches syncExchangeResult. There, a reported
 * error code becomes an error. Otherwise RTC state, versions, bond state, protocol version and VIN
 * go into the VehicleDevice XVehicleManager keeps for the sn, and the TA algorithm may be switched
 * by cipher suite.
 */
package com.quariria.key.xplan.connect;

import android.util.Base64;

import com.quariria.key.ble.XBleDevice;
import com.quariria.key.ble.bean.recv.BleFeatureExchangeResponse;
import com.quariria.key.ble.bean.send.BleFeatureExchangeRequest;
import com.quariria.key.ble.logic.BleOnResponseCallback;
import com.quariria.key.ble.logic.BleOnSendCallback;
import com.quariria.key.callback.QuaririaCallback;
import com.quariria.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.protocol.BleDataSenderManager;
import com.quariria.key.standard.ta.BaseStandardTAImpl;
import com.quariria.key.standard.ta.TAProxy;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.util.TextUtils;
import com.quariria.key.xplan.tool.DByteTool;
import com.quariria.key.xplan.vehicle.VehicleDevice;
import com.quariria.key.xplan.vehicle.XVehicleManager;

public class FeatureExchanger {

    private static final String TAG = "FeatureExchanger";

    /**
     * Nothing is written to the device when the vehicle reports an error code. The code is only
     * embedded in the VEHICLE_CONNECT_FAIL message.
     */
    private void syncExchangeResult(String sn, BleFeatureExchangeResponse response,
            QuaririaCallback listener) {
        String errorCode = response.getErrorCode();
        if (TextUtils.isNotEmpty(errorCode)) {
            //信息交换失败
            listener.onError(QuaririaException.get(QuaririaErrorCode.VEHICLE_CONNECT_FAIL,
                    "信息交换失败[" + errorCode + "]"));
            return;
        }

        // Values are written onto the object XVehicleManager returns for this sn, so later lookups
        // of that sn see them.
        VehicleDevice vehicleDevice = XVehicleManager.getIns().get(sn);
        vehicleDevice.setSn(sn);
        byte[] rtcResult = response.getRtcResult();
        // The first byte is a status marker and the rest is the random. For example, {2, A, B}
        // gives RTC status 1 and random {A, B}. Marker 3 gives status 2 and also stores the
        // vehicle timestamp. Any other marker, or a length of 1 or less, resets status to 0 with
        // an empty random.
        if (rtcResult.length > 1
                && rtcResult[0] == 2) {
            vehicleDevice.setRtcStatus(1);
            byte[] rtcRandom = new byte[rtcResult.length - 1];
            System.arraycopy(rtcResult, 1, rtcRandom, 0, rtcRandom.length);
            LogUtils.d(TAG, "rtc random = " + ByteTools.hexBytes2String(rtcRandom));
            vehicleDevice.setRtcRandom(rtcRandom);
        } else if (rtcResult.length > 1
                && rtcResult[0] == 3) {
            vehicleDevice.setRtcStatus(2);
            vehicleDevice.setVehicleTimestamp(response.getVehicleTimestamp());
            byte[] rtcRandom = new byte[rtcResult.length - 1];
            System.arraycopy(rtcResult, 1, rtcRandom, 0, rtcRandom.length);
            LogUtils.d(TAG, "rtc random = " + ByteTools.hexBytes2String(
                    rtcRandom) + ", rtcTimestamp = "
                    + ByteTools.hexBytes2String(response.getVehicleTimestamp()));
            vehicleDevice.setRtcRandom(rtcRandom);
        } else {
            vehicleDevice.setRtcStatus(0);
            vehicleDevice.setRtcRandom(new byte[0]);
        }

        byte[] bleFirmwareVersion = response.getBleFirmwareVersion();
        if (DByteTool.isNotEmpty(bleFirmwareVersion)) {
            // Decoded with the platform default charset. An empty array leaves any value stored by
            // an earlier exchange on the device.
            vehicleDevice.setBleFirmwareVersion(new String(bleFirmwareVersion));
        }
        byte[] bleFirmwareBuildNO = response.getBleFirmwareBuildNO();
        if (DByteTool.isNotEmpty(bleFirmwareBuildNO)) {
            vehicleDevice.setBleFirmwareBuildNO(new String(bleFirmwareBuildNO));
        }
        byte[] hardwareVersion = response.getHardwareVersion();
        if (DByteTool.isNotEmpty(hardwareVersion)) {
            // Kept as hex text rather than decoded to characters.
            vehicleDevice.setHardwareVersion(ByteTools.hexBytes2String(hardwareVersion));
        }
        // Cipher suite 8 selects the truncated-80 HMAC variant and 3 the full HMAC-SHA256. Any
        // other value leaves the TA's current algorithm in place.
        int ta = response.getCipherSuite();
        switch (ta) {
            case 8:
                TAProxy.getInstance().getTA().setAlgorithm(
                        BaseStandardTAImpl.Algorithm.ALGORITHM_AES128_CBC_HMAC_SHA256_80);
                break;
            case 3:
                TAProxy.getInstance().getTA().setAlgorithm(
                        BaseStandardTAImpl.Algorithm.ALGORITHM_AES128_CBC_HMAC_SHA256);
                break;
            default:
                break;
        }
        byte[] mainframeVersion = response.getMainframeVersion();
        if (DByteTool.isNotEmpty(mainframeVersion)) {
            // Stored as Base64 without line wrapping, unlike the other version fields.
            vehicleDevice.setMainframeVersion(Base64.encodeToString(mainframeVersion, Base64.NO_WRAP));
        }
        // These three are copied unconditionally, even when the response left them empty.
        vehicleDevice.setBondState(response.getDeviceBondState());
        vehicleDevice.setCommandProtocolVersion(response.getCommandProtocolVersion());
        vehicleDevice.setVin(response.getVin());

        // Called only after every field above has been written, so the listener sees a fully
        // updated device.
        listener.onSuccess();
    }

    public void exchange(final String sn, XBleDevice device, final QuaririaCallback callback) {

        // A null callback throws, because there would be no channel to report any later error
        // through.
        if (callback == null) {
            throw new IllegalArgumentException("callback can not be null");
        }
        // Written fully qualified because the imported TextUtils is the project's own class.
        if (android.text.TextUtils.isEmpty(sn) || device == null) {
            callback.onError(QuaririaException.get(QuaririaErrorCode.PARAMETER_WRONG, "参数不合法"));
            return;
        }

        BleFeatureExchangeRequest request = new BleFeatureExchangeRequest(sn).appendOSType()
                .appendRTCTime().appendCipherSuitesMask().appendKeyFingerprint().appendRangeData();

        BleDataSenderManager.getInstance().get(sn).send(device, request, new BleOnSendCallback() {

            @Override
            public void onSendFailure(BleBizException e) {
                LogUtils.e(TAG, "onSendFailure: " + e.getDetail());
                // The send error's detail reaches only the log. The caller receives a generic
                // CONTROL_EXECUTION_FAILED.
                callback.onError(QuaririaException.get(QuaririaErrorCode.CONTROL_EXECUTION_FAILED));
            }

            @Override
            public void onSendSuccess(byte[] sourceCommand) {
                // Only logs: completion waits for the response callback below.
                LogUtils.d(TAG, "onSendSuccess: " + ByteTools.hexBytes2String(
                        sourceCommand));
            }
        }, new BleOnResponseCallback<BleFeatureExchangeResponse>() {
            @Override
            public void onReceive(BleFeatureExchangeResponse response) {
                //收到协议应答
                syncExchangeResult(sn, response, callback);
            }

            @Override
            public void onFail(QuaririaException exception) {
                //请求失败
                callback.onError(exception);
            }
        });

    }
}
