/*
 * Synchronises a vehicle key's real-time clock through a three-step chain: a BLE request asks the
 * device for a random value and its current time, those are sent to the server over HTTP, and the
 * server's Base64 time payload is decoded and written back to the device over BLE. Each step
 * continues only from the success callback of the one before, and any failure ends the chain with
 * a single UN_RTC failure. The instance keeps the caller's callback and the device in fields, so a
 * second call before the first finishes redirects the earlier chain's results to the newer
 * callback and device. Analytics events are reported for the server step and for the final write.
 */
package com.quariria.key.business.rtc;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleGetRTCRandomResponse;
import com.quariria.key.ble.bean.recv.BleSetRTCResponse;
import com.quariria.key.ble.bean.send.BleGetRTCRandomRequest;
import com.quariria.key.ble.bean.send.BleSetRTCRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.request.GetRtcTimeRequest;
import com.quariria.key.components.implementation.http.response.GetRtcTimeResponse;
import com.quariria.key.components.implementation.http.response.bean.RtcTimeBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.components.implementation.request.RequestCenter2;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.MainHandler;
import com.quariria.key.util.Base64Utils;

public final class RtcTimeManager {
    /**
     * Shared by every nested callback below; it is replaced on each requestRtcTime call, including
     * the null-device case.
     */
    RtcCallback callback;
    /**
     * Set only after the null check, and read later by the server-success path when starting the
     * write.
     */
    BleDevice2 keyData;

    public interface RtcCallback {
        void onSuccess(String vehicleId);

        void onFailure(QuaririaException exception);
    }

    /**
     * Returns at once; the outcome arrives later through rtcCallback, either immediately when
     * bleDevice is null or from the BLE and HTTP callbacks.
     */
    public final void requestRtcTime(final String vehicleId, BleDevice2 bleDevice, RtcCallback rtcCallback) {
        this.callback = rtcCallback;
        if (bleDevice == null) {
            rtcCallback.onFailure(new QuaririaException(QuaririaErrorCode.UN_RTC));
            return;
        }
        keyData = bleDevice;
        BleGetRTCRandomRequest bleGetRTCRandomRequest = new BleGetRTCRandomRequest();
        // The sender is looked up per vehicle id, so the later write in writeRtcTimeToBle reaches
        // the same sender for the same id.
        BleDataSender bleDataSender = (BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId);

        bleDataSender.send(bleDevice, bleGetRTCRandomRequest, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // A write success only means the request left the phone; the chain continues in
                // the DataCallback's onResponse.
                LogUtils.i("RTCManager", "getRtcRandom onWriteSuccess() justWrite:" + ByteTools.hexBytes2String(justWrite));
            }

            @Override
            public void onWriteFailure(BleWriteException exception) {
                LogUtils.i("RTCManager", "getRtcRandom onWriteFailure() exception:" + exception);
                callback.onFailure(new QuaririaException(QuaririaErrorCode.UN_RTC));
            }
        }, new DataCallback() {
            @Override
            public void onResponse(Object data, BleWholeProtocol onReceivePack) {
                final BleGetRTCRandomResponse bleGetRTCRandomResponse = (BleGetRTCRandomResponse) data;
                LogUtils.i("RTCManager", "getRtcRandom onReceive() data:" + data + ",onReceivePack:" + onReceivePack);

                // A response that reports no success stops the chain without reaching the server.
                if (bleGetRTCRandomResponse.isSuccess()) {

                    // The HTTP request is started from the main handler rather than from the BLE
                    // response thread.
                    MainHandler.getInstance().post(new Runnable() {
                        public void run() {
                            final String random = bleGetRTCRandomResponse.getRandom();
                            // The device sends the time as hex text of ASCII characters, so it is
                            // turned into bytes and read back as characters, e.g. "3132" becomes
                            // bytes 0x31 0x32 and then "12".
                            final String time = ByteTools.byteToASCIIString(ByteTools.hexStringToBytes(bleGetRTCRandomResponse.getTime()));
                            GetRtcTimeRequest rtcTimeRequest = new GetRtcTimeRequest(random, time) ;
                            rtcTimeRequest.setVehicleId(vehicleId);

                            RequestCenter2.getRtcTime(rtcTimeRequest, new DisposeDataListener() {
                                public void onSuccess(Object responseObj) {
                                    GetRtcTimeResponse rtcTimeResponse = (GetRtcTimeResponse) responseObj;
                                    int errCode = rtcTimeResponse.getCode();
                                    // Any non-zero server code fails the chain, and the server's
                                    // code is recorded as the analytics result with an empty RTC
                                    // value.
                                    if (errCode != 0) {
                                        LogUtils.d("RTCManager", "Failed to download rtc time：res data is null");
                                        callback.onFailure(new QuaririaException(QuaririaErrorCode.UN_RTC));
                                        AnalyticsManager.getInstance();
                                        AnalyticsEvents.reportVehicleTime(vehicleId, time, "", "0", String.valueOf(errCode));
                                        return;
                                    }
                                    try {
                                        RtcTimeBean rtcTimeBean = rtcTimeResponse.getData();
                                        String rtcTimeString = rtcTimeBean.getRtcTime();
                                        // An empty decoded payload is treated like a failure,
                                        // since there would be nothing to write to the device.
                                        final byte[] rtcTime = Base64Utils.decode(rtcTimeString);
                                        if (rtcTime.length == 0) {
                                            LogUtils.d("RTCManager", "requestRTCTime:onSuccess rtcTime is null or empty...");
                                            callback.onFailure(new QuaririaException(QuaririaErrorCode.UN_RTC));
                                            AnalyticsManager.getInstance();
                                            // Unlike the server-code branch, this failure is
                                            // reported with a fixed code string.
                                            AnalyticsEvents.reportVehicleTime(vehicleId, time, "", "0", "5114");
                                            return;
                                        }
                                        AnalyticsManager.getInstance();
                                        AnalyticsEvents.reportVehicleTime(vehicleId, time, rtcTimeBean.getRtcTime(), "1", "0");
                                        // Passes the keyData field, not the original bleDevice
                                        // argument, so a newer requestRtcTime call can change the
                                        // target device.
                                        writeRtcTimeToBle(vehicleId, keyData, rtcTime);
                                    } catch (Exception e) {
                                        callback.onFailure(new QuaririaException(QuaririaErrorCode.UN_RTC));
                                    }
                                }

                                // Transport-level HTTP failures are recorded with the exception's
                                // own error code before the caller is told.
                                public void onFailure(OkHttpException failureEvent) {
                                    LogUtils.d("RTCManager", "Failed to download rtc time：" + failureEvent);
                                    AnalyticsManager.getInstance();
                                    AnalyticsEvents.reportVehicleTime(vehicleId, time, "", "0", failureEvent.getErrorCode() + "");
                                    callback.onFailure(new QuaririaException(QuaririaErrorCode.UN_RTC));

                                }
                            });

                        }
                    });

                } else {
                    callback.onFailure(new QuaririaException(QuaririaErrorCode.UN_RTC));
                }
            }

            @Override
            public void onError(BleException2 exception) {
                LogUtils.i("RTCManager", "getRtcRandom  onFail() exception:" + exception);
                // An "AC" status from the vehicle is treated as success
                if (String.valueOf(exception.getData()).contains("AC")) {
                    callback.onSuccess(vehicleId);
                } else {
                    // Unlike the other failure paths, this one passes the BLE error description on
                    // to the caller.
                    callback.onFailure(new QuaririaException(QuaririaErrorCode.UN_RTC, exception.getDescription()));
                }

            }
        });
    }

    /**
     * Final step of the chain; it finishes the caller's request through the shared callback field
     * rather than through its own argument.
     */
    private void writeRtcTimeToBle(final String vehicleId, BleDevice2 bleDevice, byte[] rtcTime) {
        BleSetRTCRequest request = new BleSetRTCRequest();
        request.setRtcTime(rtcTime);
        ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId)).send(bleDevice, request, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                LogUtils.i("RTCManager", "writeRtcTimeToBle onWriteSuccess() justWrite:" + ByteTools.hexBytes2String(justWrite));
            }

            @Override
            public void onWriteFailure(BleWriteException exception) {
                LogUtils.i("RTCManager", "writeRtcTimeToBle onWriteFailure() exception:" + exception);
                AnalyticsManager.getInstance();
                AnalyticsEvents.reportRtcSend(vehicleId, "0", exception.getCode() + "");
                callback.onFailure(new QuaririaException(QuaririaErrorCode.UN_RTC));
            }
        }, new DataCallback() {
            @Override
            public void onResponse(Object data, BleWholeProtocol onReceivePack) {
                // The response content is only logged; receiving any parsed response counts as
                // success.
                BleSetRTCResponse response = (BleSetRTCResponse) data;
                LogUtils.i("RTCManager", "writeRtcTimeToBle onReceive() data:" + response + ",onReceivePack:" + onReceivePack);
                // The caller is notified before the analytics event is sent.
                callback.onSuccess(vehicleId);
                AnalyticsManager.getInstance();
                AnalyticsEvents.reportRtcSend(vehicleId, "1", "0");
            }

            @Override
            public void onError(BleException2 exception) {
                LogUtils.i("RTCManager", "writeRtcTimeToBle  onFail() exception:" + exception);
                // The caller is told first, so an exception thrown by the cast or conversion on
                // the next line does not stop the failure from being reported.
                callback.onFailure(new QuaririaException(QuaririaErrorCode.UN_RTC, exception.getDescription()));
                AnalyticsManager.getInstance();
                // The car's raw result (hex) is converted to a short, as the AC check above reads it.
                AnalyticsEvents.reportRtcSend(vehicleId, "0", ByteTools.getShort((String) exception.getData()) + "");
            }
        });
    }

}
