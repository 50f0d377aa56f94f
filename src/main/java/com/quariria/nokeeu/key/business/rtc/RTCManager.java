/*
 * Calibrates a vehicle's real-time clock over BLE with time data fetched from the cloud. The first
 * calibrate overload checks its inputs and stores the callback. It then checks the network:
 * offline, a master key succeeds with the phone's time and any other key fails. Online, it
 * requests RTC data, Base64-decodes it and writes the raw bytes to the vehicle, and the vehicle's
 * reply decides the reported outcome. The second overload takes no callback. It returns early when
 * offline, for master keys, or on bad input, writes only when the server says an update is needed,
 * and ignores server errors. All paths report through getCallback, which shares the single
 * callback field.
 */
package com.quariria.nokeeu.key.business.rtc;

import android.text.TextUtils;
import android.util.Base64;

import com.quariria.nokeeu.key.ble.XBleDevice;
import com.quariria.nokeeu.key.ble.bean.recv.BleSetRTCResponse;
import com.quariria.nokeeu.key.ble.bean.send.BleSetRTCRequest;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.Cloud;
import com.quariria.nokeeu.key.components.implementation.http.request.XRTCOptionalRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.XRTCRequest;
import com.quariria.key.components.implementation.http.response.XRTCOptionResponse;
import com.quariria.key.components.implementation.http.response.XRTCResponse;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.tools.NetTool;
import com.quariria.nokeeu.key.util.DLog;

/**
 * RTC时钟校准管理类
 */

public class RTCManager {

    private static final String TAG = "RTCManager";
    /**
     * Only the callback-taking calibrate sets this field. BLE results from the other overload
     * therefore go to the callback stored by an earlier call, or to innerCallback if none was ever
     * set.
     */
    private Callback callback;

    /**
     * Falls back to the logging-only innerCallback on first use, so report sites never need a null
     * check.
     */
    private Callback getCallback() {
        if (null == callback) {
            callback = innerCallback;
        }
        return callback;
    }

    /**
     * Default callback that only logs outcomes.
     */
    private final Callback innerCallback = new Callback() {
        @Override
        public void onRTCCalibrateSuccess(String vin, long time) {
            LogUtils.i(TAG, "onRTCCalibrateSuccess");
        }

        @Override
        public void onRTCCalibrateFailure(QuaririaException exception) {
            LogUtils.i(TAG, new StringBuilder("onRTCCalibrateFailure:").append(exception.toString()).toString());
        }
    };

    /**
     * RTC 时间校准回调
     */
    public interface Callback {
        /**
         * @param vin  车辆vin
         * @param time 时间戳
         *             rtc校准成功
         */
        void onRTCCalibrateSuccess(String vin, long time);

        /**
         * rtc校准失败
         *
         * @param exception 车钥匙异常
         */
        void onRTCCalibrateFailure(QuaririaException exception);
    }

    /**
     * Phone wall-clock milliseconds, reported as the calibration time on success.
     */
    private long getRTCTime() {
        return System.currentTimeMillis();
    }

    /**
     * 查询云端，获取RTC时间校准并写到车上
     */
    private void getRtcTimeOnline(final String vin, final XBleDevice mXBleDevice, final String calibrationKey) {
        // Offline handling depends only on key type. A master key reports success without touching
        // the vehicle; any other key fails with 4000.
        if (!NetTool.isNetOK(SDKContext.get())) {
            if (DKTAHelper.getInstance().isMaster(vin)) {
                //主钥匙直接返回成功
                getCallback().onRTCCalibrateSuccess(vin, getRTCTime());
            } else {
                //非主钥匙默认为失败，需要进行网络连接
                getCallback().onRTCCalibrateFailure(new QuaririaException(4000));
            }
            return;
        }
        XRTCRequest request = new XRTCRequest(vin, calibrationKey);
        Cloud.requestRTC(request, new DisposeDataListener<XRTCResponse>() {
            @Override
            public void onSuccess(XRTCResponse xRTCResponse) {
                // rtcTime arrives as Base64 text. It is decoded without line wrapping, and the
                // bytes are sent to the vehicle unchanged.
                String rtctime = xRTCResponse.data.getRtcTime();
                byte[] bytes = Base64.decode(rtctime, Base64.NO_WRAP);
                writeRtcTimeToBle(vin, mXBleDevice, bytes);
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Every HTTP failure maps to code 3003, whatever code e carries.
                getCallback().onRTCCalibrateFailure(new QuaririaException(3003));
            }
        });
    }

    /**
     * @param vin      车辆vin
     * @param response 响应体
     *                 处理rtc结束汇报结果
     */
    private void handleRTCSetResult(String vin, BleSetRTCResponse response) {
        // A null or empty error code means the vehicle accepted the time. Otherwise the code is
        // placed in the message of a 4009 exception, for example "RTC时钟校准失败[E1]" for code "E1".
        String errorCode = response.getErrorCode();
        if (TextUtils.isEmpty(errorCode)) {
            LogUtils.i(TAG, "rtc write success");
            getCallback().onRTCCalibrateSuccess(vin, getRTCTime());
        } else {
            LogUtils.i(TAG, "rtc write failed " + errorCode);
            String errMsg = "RTC时钟校准失败[" + errorCode + "]";
            QuaririaException vckException = QuaririaException.get(4009, errMsg);
            getCallback().onRTCCalibrateFailure(vckException);
        }
    }

    /**
     * 向蓝牙写RTC时间
     *
     * @param vin             车辆vin
     * @param device          车辆蓝牙设备对象
     * @param rawCalibrateKey 服务器下发的数据
     */
    private void writeRtcTimeToBle(final String vin, XBleDevice device, byte[] rawCalibrateKey) {
        BleSetRTCRequest request = new BleSetRTCRequest();
        request.setRtcTime(rawCalibrateKey);
        // A send failure reports 5007. A successful send only logs the bytes as hex, because
        // success or failure comes from the vehicle's response.
        BleDataSenderManager.getInstance().get(vin).send(device, request, new BleOnSendCallback() {
            @Override
            public void onSendFailure(BleBizException exception) {
                DLog.e(TAG, new StringBuilder("onSendFailure ").append(exception.getDetail()).toString());
                getCallback().onRTCCalibrateFailure(new QuaririaException(5007));
            }

            @Override
            public void onSendSuccess(byte[] sendData) {
                DLog.d(TAG, new StringBuilder("rtc write data : ").append(ByteTools.hexBytes2String(sendData)).toString());
            }
        }, new BleOnResponseCallback<BleSetRTCResponse>() {
            @Override
            public void onReceive(BleSetRTCResponse response) {
                handleRTCSetResult(vin, response);
            }

            @Override
            public void onFail(QuaririaException e) {
                LogUtils.i(TAG, "rtc write fail : " + e);
                getCallback().onRTCCalibrateFailure(e);
            }
        });
    }

    /**
     * A null callback throws before any state changes. A missing device or empty vin reports 3000
     * to the new callback.
     */
    public void calibrate(String vin, XBleDevice mXBleDevice, String calibrationKey, Callback callback) {
        if (null == callback) {
            throw new IllegalArgumentException("You must set callback");
        }
        this.callback = callback;
        if ((null != mXBleDevice) && (!TextUtils.isEmpty(vin))) {
            getRtcTimeOnline(vin, mXBleDevice, calibrationKey);
        } else {
            getCallback().onRTCCalibrateFailure(new QuaririaException(3000));
        }
    }

    /**
     * Invalid input is ignored without any report, and factor is sent to the cloud as the
     * signature.
     */
    public void calibrate(String vin, XBleDevice mXBleDevice, String calibrationKey, String factor) {

        if ((null != mXBleDevice) && (!TextUtils.isEmpty(vin))) {
            getRtcTimeOnline(vin, mXBleDevice, calibrationKey, factor);
        }
    }

    private void getRtcTimeOnline(final String vin, final XBleDevice mXBleDevice, final String PkeData, String signature) {
        if (!NetTool.isNetOK(SDKContext.get())) {
            return;
        }
        // Master keys never calibrate on this path, even when online.
        if (DKTAHelper.getInstance().isMaster(vin)) {
            return;
        }
        XRTCOptionalRequest optionalRequest = new XRTCOptionalRequest(vin, PkeData, signature);
        Cloud.requestOptionalRTC(optionalRequest, new DisposeDataListener<XRTCOptionResponse>() {
            @Override
            public void onSuccess(XRTCOptionResponse xRTCOptionResponse) {
                // Writes only when the server flags an update. The empty onFailure means server
                // errors are dropped.
                if (xRTCOptionResponse.data.needUpdate()) {
                    String rtctime = xRTCOptionResponse.data.getRtcTime();
                    byte[] bytes = Base64.decode(rtctime, Base64.NO_WRAP);
                    writeRtcTimeToBle(vin, mXBleDevice, bytes);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {

            }
        });
    }
}
