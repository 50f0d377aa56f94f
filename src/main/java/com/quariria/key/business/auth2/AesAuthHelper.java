/*
 * Runs a vehicle key authentication over BLE. startLiteAuth first tries one lite request built
 * from DKTAHelper2 key data. On a lite response, a lite BLE error or no stored lite data, it falls
 * back to fetchRtcThenAuth, which runs an info exchange and then an RTC time request. Whether RTC
 * succeeds or fails, it calls startFullAuth, which sends step one and chains into the StepTwo and
 * StepThree callback classes. The instance shares its callback field, the rtcSyncing guard and
 * lastRtcResponse with those classes, which replace a null callback with DefaultAuthCallback
 * before reporting; each outcome also reports a timing event to AnalyticsManager.
 */
package com.quariria.key.business.auth2;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.UriCode;
import com.quariria.key.ble.bean.recv.BleInformationResponse;
import com.quariria.key.ble.bean.recv.FullAuthStepOneResponse;
import com.quariria.key.ble.bean.recv.LiteAuthResponse;
import com.quariria.key.ble.bean.send.FullAuthStepOneRequest;
import com.quariria.key.ble.bean.send.FullAuthStepTwoRequest;
import com.quariria.key.ble.bean.send.LiteAuthRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.business.exchange.ExchangeInfoBusiness;
import com.quariria.key.business.exchange.bean.ExchangeInfoResult;
import com.quariria.key.business.rtc.RtcTimeManager;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.util.TextUtils;

import java.util.Locale;

/**
 * AES密钥认证管理类
 */
@SuppressWarnings("Convert2Lambda")
public final class AesAuthHelper {

    /**
     * Receiver of the final result, set by startLiteAuth and startFullAuth and read at report time
     * by the step callback classes in this package. Any handler that finds it null installs a
     * DefaultAuthCallback first, so the outcome is then only logged.
     */
    AuthCallback callback;

    /**
     * Lets only the first exchange result of a fetchRtcThenAuth call start the RTC request. It is
     * cleared at the start of each fetchRtcThenAuth and set by syncRtcThenAuth.
     */
    private boolean rtcSyncing = false;

    /**
     * Exchange response kept only when the RTC request failed, and cleared when it succeeded.
     * startFullAuth's onError reads its isNeedSyncRtc flag to choose between 5114 and 2012 for
     * vehicle error 16199.
     */
    BleInformationResponse lastRtcResponse;

    /**
     * Entry to the full path: it checks the input, runs the info exchange and hands each exchange
     * result to syncRtcThenAuth. The parameter failure goes to the callback argument directly, not
     * to the callback field.
     */
    void fetchRtcThenAuth(final BleDevice2 bleDevice, final String vehicleId
            , final AuthCallback callback) {

        // Reset before a new exchange, so the first result of this run is accepted even if an
        // earlier run left the flag set.
        rtcSyncing = false;

        //判断传入参数
        if (!TextUtils.isNotEmpty(vehicleId) || bleDevice == null) {

            LogUtils.d("AESAuthHelper", "信息交换时："
                    + "vehicleId == " + vehicleId
                    + "  bleDevice == null" + (bleDevice == null));

            // Either an empty vehicleId or a null device ends the flow here with PARAMETER_WRONG,
            // and nothing is sent over BLE.
            callback.onFailure(QuaririaErrorCode.PARAMETER_WRONG);
            return;
        }

        //信息交换请求
        ExchangeInfoBusiness exchangeInfoBusiness = new ExchangeInfoBusiness();
        // Every exchange result is forwarded unchanged, whatever its outcome. The lambda may run
        // more than once, and syncRtcThenAuth drops the repeats.
        exchangeInfoBusiness.requestExchangeInfo(vehicleId, bleDevice,
                result -> syncRtcThenAuth(vehicleId, bleDevice, callback, result));
    }

    /**
     * Turns the first exchange result into an RTC request and then full auth. An RTC failure does
     * not stop authentication; it only keeps the exchange response for later error mapping.
     */
    private void syncRtcThenAuth(final String vehicleId, final BleDevice2 bleDevice
            , final AuthCallback callback
            , final ExchangeInfoResult result) {

        // Later results from the same exchange return here, so startFullAuth runs at most once per
        // fetchRtcThenAuth.
        if (rtcSyncing) {
            LogUtils.i("AESAuthHelper", "同一此次信息交换，车端多次回复了数据。。。。。。。。。。。。");
            return;
        }
        rtcSyncing = true;

        RtcTimeManager rtcTimeManager = new RtcTimeManager();
        rtcTimeManager.requestRtcTime(vehicleId, bleDevice, new RtcTimeManager.RtcCallback() {
            @Override
            public void onSuccess(String vehicleId) {
                lastRtcResponse = null;
                LogUtils.i("AESAuthHelper", "set RTC success ");
                // Uses the vehicleId handed back by RtcTimeManager, which shadows the outer
                // parameter inside this method.
                startFullAuth(bleDevice, vehicleId, callback);
            }

            @Override
            public void onFailure(QuaririaException exception) {
                LogUtils.i("AESAuthHelper", "set RTC fail ："
                        + +exception.getErrorCode());
                // Kept so that a later step-one error 16199 can check whether the vehicle asked
                // for an RTC sync.
                lastRtcResponse = result.getResponse();
                startFullAuth(bleDevice, vehicleId, callback);
            }

        });

    }

    /**
     * 开始mcu lite文件发送
     *
     * @param bleDevice 蓝牙设备对象
     * @param vehicleId 车辆系统id
     * @param callback  认证结果回调 {@link AuthCallback}
     */
    public void startLiteAuth(final BleDevice2 bleDevice, final String vehicleId
            , final AuthCallback callback) {

        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }
        this.callback = callback;

        DKTAHelper2.getInstance();
        //获取lite认证数据
        ApiResponse response = DKTAHelper2.queryDigitalKey(vehicleId);

        // With no lite data, the else branch goes straight to fetchRtcThenAuth.
        if (response.isSuccess()) {

            LogUtils.i("AESAuthHelper", "start mcu lite auth");

            byte[] liteData = (byte[]) response.getData();

            // Starts the timer that the LITE_AUTH analytics events below measure from.
            AnalyticsManager.getInstance().markStartTime();
            //组成请求发送包
            LiteAuthRequest request = new LiteAuthRequest();
            request.setData(liteData);
            request.setVehicleId(vehicleId);

            ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId)).send(bleDevice, request
                    , new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int index, int total, byte[] justWrite) {
                            LogUtils.d("AESAuthHelper"
                                    , "liteAuth：" + ByteTools.hexBytes2String(justWrite));
                        }

                        @Override
                        public void onWriteFailure(BleWriteException exception) {
                            LogUtils.d("AESAuthHelper"
                                    , "writerLiteAuth onWriteFailure() :" + exception);

                            // A failed lite write discards the stored lite key and ends with
                            // AUTHENTICATION_FAILED. Unlike a BLE error in onError, it does not
                            // fall back to full auth.
                            DKTAHelper2.getInstance();
                            DKTAHelper2.resetKey(vehicleId);
                            if (AesAuthHelper.this.callback == null) {
                                AesAuthHelper.this.callback = new DefaultAuthCallback();
                            }
                            AesAuthHelper.this.callback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
                            //record error time
                            AnalyticsManager.getInstance().reportElapsedEvent(
                                    "001014020"
                                    , vehicleId
                                    , ByteTools.shortToString(UriCode.LITE_AUTH)
                                    , "0"
                                    , String.valueOf(exception.getErrorCode()));
                        }
                    }, new DataCallback() {

                        @Override
                        public void onResponse(Object response, BleWholeProtocol wholeProtocol) {
                            LiteAuthResponse result = (LiteAuthResponse) response;
                            LogUtils.i("AESAuthHelper",
                                    "writeAuth onReceive:" + ByteTools.hexBytes2String(
                                            result.getData()));

                            // Every lite response, successful or not, continues into the info
                            // exchange and full auth. Its isSuccess value only sets the analytics
                            // result flag.
                            fetchRtcThenAuth(bleDevice, vehicleId, callback);

                            //record elapsed time
                            AnalyticsManager.getInstance().reportElapsedEvent(
                                    "001014020", vehicleId
                                    , ByteTools.shortToString(UriCode.LITE_AUTH)
                                    , result.isSuccess() ? "1" : "0"
                                    , String.valueOf(result.getErrorCode()));
                        }

                        @Override
                        public void onError(BleException2 bleException) {
                            LogUtils.e("AESAuthHelper", "writeAuth onFail:" + bleException);

                            // A BLE error discards the stored lite key and falls back to full auth
                            // with the same callback.
                            DKTAHelper2.getInstance();
                            DKTAHelper2.resetKey(vehicleId);
                            //start for full auth
                            fetchRtcThenAuth(bleDevice, vehicleId, callback);

                            //record error time
                            AnalyticsManager.getInstance().reportElapsedEvent(
                                    "001014020", vehicleId
                                    , ByteTools.shortToString(UriCode.LITE_AUTH)
                                    , "0"
                                    , String.valueOf(
                                            ByteTools.getShort((String) bleException.getData())));
                        }
                    });
        } else {
            fetchRtcThenAuth(bleDevice, vehicleId, callback);
        }
    }

    /**
     * 开始SK sesion密钥协商
     *
     * @param bleDevice  蓝牙设备对象
     * @param vehicleId  车辆系统id
     * @param callback   认证结果回调
     */
    public void startFullAuth(final BleDevice2 bleDevice, final String vehicleId
            , final AuthCallback callback) {

        // Throws instead of falling back to DefaultAuthCallback, so callers must pass a callback.
        // Storing it also overwrites any callback set earlier by startLiteAuth.
        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }
        this.callback = callback;

        // Restarts the analytics timer, so FULL_SK_VERIFY events measure from step one rather than
        // from lite auth.
        AnalyticsManager.getInstance().markStartTime();

        FullAuthStepOneRequest request = new FullAuthStepOneRequest();
        request.setVehicleId(vehicleId);

        BleDataSender sender = (BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId);

        sender.send(bleDevice, request, new BleWriteCallback() {

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                LogUtils.d("AESAuthHelper"
                        , String.format(Locale.getDefault(),
                                "writerAuth共计%d包，第%d包写成功，数据为%s", total, current,
                                ByteTools.hexBytes2String(justWrite)));
            }

            @Override
            public void onWriteFailure(BleWriteException exception) {
                // A step-one write failure ends with AUTHENTICATION_FAILED; unlike onError, it
                // does not read a vehicle error number.
                LogUtils.d("AESAuthHelper", "writerAuth onWriteFailure() :" + exception);
                if (AesAuthHelper.this.callback == null) {
                    AesAuthHelper.this.callback = new DefaultAuthCallback();
                }
                AesAuthHelper.this.callback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
                //record error time
                AnalyticsManager.getInstance().reportElapsedEvent(
                        "001014021", vehicleId
                        , ByteTools.shortToString(UriCode.FULL_SK_VERIFY)
                        , "0"
                        , String.valueOf(exception.getErrorCode()));
            }

        }, new DataCallback() {

            @Override
            public void onResponse(Object response, BleWholeProtocol wholeProtocol) {

                FullAuthStepOneResponse result = (FullAuthStepOneResponse) response;
                LogUtils.i("AESAuthHelper", "writeAuth onReceive:" + ByteTools.hexBytes2String(
                        result.getData()));

                byte[] data = result.getData();
                // Step one's payload becomes step two's data. A null or empty payload fails with
                // AUTHENTICATION_FAILED and sends no further request.
                if (data != null && data.length != 0) {
                    //send second request
                    FullAuthStepTwoRequest request = new FullAuthStepTwoRequest();
                    request.setVehicleId(vehicleId);
                    request.setData(data);

                    BleDataSender sender = (BleDataSender) BleServiceFactory.getInstance().
                            getOrCreate(vehicleId);

                    // Step two's handlers hold this helper, so they can read and replace its
                    // callback field when they report.
                    sender.send(bleDevice, request, new StepTwoWriteCallback(AesAuthHelper.this
                            , vehicleId), new StepTwoDataCallback(AesAuthHelper.this
                            , bleDevice, vehicleId));
                } else {
                    LogUtils.e("AESAuthHelper", "会话建立失败，认证数据为空！");
                    if (AesAuthHelper.this.callback == null) {
                        AesAuthHelper.this.callback = new DefaultAuthCallback();
                    }
                    AesAuthHelper.this.callback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
                }
            }

            @Override
            public void onError(BleException2 bleException) {

                LogUtils.e("AESAuthHelper", "writeAuth onFail:" + bleException);

                // Code used when the exception carries no data or an empty string.
                int errCode = 5002;
                Object object = bleException.getData();
                if (null != object) {
                    // The exception data is read as a hex string of the vehicle's error number.
                    String hexLongBytes16String = object.toString();
                    if (TextUtils.isNotEmpty(hexLongBytes16String)) {
                        // For example, data whose bytes read big-endian as 16200 gives 2009, and
                        // any value not listed gives 1026. For 16199, the result depends on
                        // lastRtcResponse as described on that field.
                        byte[] errorNo = ByteTools.hexStringToBytes(
                                hexLongBytes16String);
                        // map the vehicle's error number to the callback error code
                        int convertedErrNo = (int) ByteTools.bytesToIntBig(errorNo);
                        if (16199 == convertedErrNo) {
                            if (lastRtcResponse != null && lastRtcResponse.isNeedSyncRtc()) {
                                errCode = 5114;
                            } else {
                                errCode = 2012;
                            }
                        } else if (16200 == convertedErrNo) {
                            errCode = 2009;
                        } else if (16297 == convertedErrNo) {
                            errCode = 1027;
                        } else if (16298 == convertedErrNo) {
                            errCode = 1028;
                        } else if (16299 == convertedErrNo) {
                            errCode = 1029;
                        } else if (16300 == convertedErrNo) {
                            errCode = 1030;
                        } else if (16301 == convertedErrNo) {
                            errCode = 1031;
                        } else if (16302 == convertedErrNo) {
                            errCode = 1032;
                        } else {
                            errCode = 1026;
                        }
                    }
                }
                // Checked after the mapping, so exception code 100 yields 3002 whatever the data
                // held.
                if (bleException.getCode() == 100) {
                    errCode = 3002;
                }
                if (AesAuthHelper.this.callback == null) {
                    AesAuthHelper.this.callback = new DefaultAuthCallback();
                }
                AesAuthHelper.this.callback.onFailure(errCode);
                //record error time
                AnalyticsManager.getInstance().reportElapsedEvent(
                        "001014021", vehicleId
                        , ByteTools.shortToString(UriCode.FULL_SK_VERIFY)
                        , "0"
                        , String.valueOf(
                                ByteTools.getShort((String) bleException.getData())));
            }
        });
    }


    /**
     * Result contract for the whole flow: onSuccess gets the vehicleId, and onFailure gets either
     * a QuaririaErrorCode value or a numeric code mapped in startFullAuth.
     */
    public interface AuthCallback {

        void onSuccess(String vehicleId);

        void onFailure(int errorCode);
    }
}
