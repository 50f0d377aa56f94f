/*
 * Runs the feature-exchange handshake with a vehicle over BLE and stores what the vehicle reports.
 * exchange checks its arguments, builds a request carrying OS type, RTC time, cipher-suite mask,
 * key fingerprint and range data, and sends it through the sender kept for that serial number.
 * Send failures, response failures and parsed responses are all reported to the caller's callback.
 * syncExchangeResult writes a successful response onto the VehicleDevice that XVehicleManager
 * returns for the serial number, and switches the TA algorithm to match the vehicle's cipher
 * suite.
 */
package com.quariria.nokeeu.key.xplan.connect;

import android.util.Base64;

import com.quariria.nokeeu.key.ble.XBleDevice;
import com.quariria.nokeeu.key.ble.bean.recv.BleFeatureExchangeResponse;
import com.quariria.nokeeu.key.ble.bean.send.BleFeatureExchangeRequest;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.standard.ta.BaseStandardTAImpl;
import com.quariria.nokeeu.key.standard.ta.TAProxy;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.nokeeu.key.util.DLog;
import com.quariria.nokeeu.key.util.TextUtils;
import com.quariria.key.xplan.tool.DByteTool;
import com.quariria.nokeeu.key.xplan.vehicle.VehicleDevice;
import com.quariria.nokeeu.key.xplan.vehicle.XVehicleManager;

public class FeatureExchanger {

    private static final String TAG = "FeatureExchanger";

    /**
     * A non-empty error code yields error 4009 and returns before any vehicle state is touched.
     * Otherwise all fields below are written first and onSuccess runs last, so the record is
     * complete when the caller hears of success.
     */
    private void syncExchangeResult(String sn, BleFeatureExchangeResponse response, QuaririaCallback callback) {
        final String errCode = response.getErrorCode();
        if (TextUtils.isNotEmpty(errCode)) {
            callback.onError(QuaririaException.get(4009, "信息交换失败[" + errCode + "]"));
            return;
        }
        //保存车辆信息
        VehicleDevice vehicle = XVehicleManager.getIns().get(sn);
        vehicle.setSn(sn);

        byte[] rtcRes = response.getRtcResult();

        // The first RTC byte selects the sync mode and the remaining bytes are the random; e.g.
        // {2, a, b} gives status 1 with random {a, b}, and {3, a, b} gives status 2 plus the
        // vehicle timestamp. A one-byte or empty array falls to status 0 whatever its value.
        if (rtcRes.length > 1 && rtcRes[0] == 2) {
            //车端状态非时间同步(移动端发送时间)
            vehicle.setRtcStatus(1);

            byte[] rtcRandom = new byte[rtcRes.length - 1];
            System.arraycopy(rtcRes, 1, rtcRandom, 0, rtcRes.length - 1);
            DLog.d(TAG, "rtc random = " + ByteTools.hexBytes2String(rtcRandom));

            vehicle.setRtcRandom(rtcRandom);
        } else if (rtcRes.length > 1 && rtcRes[0] == 3) {
            //车端状态非时间同步(车端发送时间)
            vehicle.setRtcStatus(2);

            vehicle.setVehicleTimestamp(response.getVehicleTimestamp());

            byte[] rtcRandom = new byte[rtcRes.length - 1];
            System.arraycopy(rtcRes, 1, rtcRandom, 0, rtcRes.length - 1);
            DLog.d(TAG, "rtc random = " + ByteTools.hexBytes2String(rtcRandom) + ", rtcTimestamp = " + ByteTools.hexBytes2String(response.getVehicleTimestamp()));

            vehicle.setRtcRandom(rtcRandom);
        } else {
            //车端状态已时间同步
            vehicle.setRtcStatus(0);
            // Status 0 carries no random, so an empty array is stored instead of leaving the field
            // as it was.
            vehicle.setRtcRandom(new byte[0]);
        }

        //保存信息
        byte[] bleFirmwareVersion = response.getBleFirmwareVersion();
        if (DByteTool.isNotEmpty(bleFirmwareVersion)) {
            // Version and build bytes become text in the platform default charset, while the
            // hardware version below is stored as a hex string.
            vehicle.setBleFirmwareVersion(new String(bleFirmwareVersion));
        }

        byte[] bleFirmwareBuildNO = response.getBleFirmwareBuildNO();
        if (DByteTool.isNotEmpty(bleFirmwareBuildNO)) {
            vehicle.setBleFirmwareBuildNO(new String(bleFirmwareBuildNO));
        }

        byte[] hardwareVersion = response.getHardwareVersion();
        if (DByteTool.isNotEmpty(hardwareVersion)) {
            vehicle.setHardwareVersion(ByteTools.hexBytes2String(hardwareVersion));
        }

        int mask = response.getCipherSuite();
        vehicle.setCipherSuiteCode(mask);
        // Only suite codes 8 and 3 change the TA algorithm, to the HMAC-SHA256-80 and plain
        // HMAC-SHA256 variants. Any other code is still stored on the vehicle but leaves the
        // algorithm unchanged.
        switch (mask) {
            case 8: {
                TAProxy.getInstance().getTA().setAlgorithm(BaseStandardTAImpl.Algorithm.ALGORITHM_AES128_CBC_HMAC_SHA256_80);
                break;
            }
            case 3: {
                TAProxy.getInstance().getTA().setAlgorithm(BaseStandardTAImpl.Algorithm.ALGORITHM_AES128_CBC_HMAC_SHA256);
                break;
            }
        }
        byte[] xcuVersion = response.getMainframeVersion();
        if (DByteTool.isNotEmpty(xcuVersion)) {
            // Stored as Base64 with no line breaks; when isNotEmpty is false, the stored mainframe
            // version is left unchanged.
            vehicle.setMainframeVersion(Base64.encodeToString(xcuVersion, Base64.NO_WRAP));
        }
        // Bond state, protocol version and VIN are copied unconditionally, unlike the checked
        // fields above.
        vehicle.setBondState(response.getDeviceBondState());
        vehicle.setCommandProtocolVersion(response.getCommandProtocolVersion());
        vehicle.setVin(response.getVin());

        callback.onSuccess();
    }

    public void exchange(final String sn, final XBleDevice device, final QuaririaCallback callback) {
        // A null callback throws because there is nothing to report the problem through. A bad sn
        // or device is reported through the callback with code 3000.
        if (null == callback) {
            throw new IllegalArgumentException("callback can not be null");
        }

        if (android.text.TextUtils.isEmpty(sn) || device == null) {
            callback.onError(QuaririaException.get(3000, "参数不合法"));
            return;
        }

        BleFeatureExchangeRequest request = new BleFeatureExchangeRequest(sn)
                .appendOSType()
                .appendRTCTime()
                .appendCipherSuitesMask()
                .appendKeyFingerprint()
                .appendRangeData();

        BleDataSenderManager.getInstance().get(sn).send(device, request, new BleOnSendCallback() {
            @Override
            public void onSendFailure(BleBizException e) {
                DLog.e(TAG, new StringBuilder("onSendFailure: ").append(e.getDetail()).toString());
                callback.onError(QuaririaException.get(5007));
            }

            @Override
            public void onSendSuccess(byte[] data) {
                DLog.d(TAG, new StringBuilder("onSendSuccess: ").append(ByteTools.hexBytes2String(data)).toString());
            }
        }, new BleOnResponseCallback<BleFeatureExchangeResponse>() {
            @Override
            public void onReceive(BleFeatureExchangeResponse response) {
                syncExchangeResult(sn, response, callback);
            }

            @Override
            public void onFail(QuaririaException e) {
                callback.onError(e);
            }
        });
    }
}
