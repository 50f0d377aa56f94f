/*
 * Sends the phone's cached BLE positioning calibration data to a connected vehicle, then refreshes
 * that cached data from the server. prepareMultiCalibration stores the caller's callback and asks
 * LoginBleHelper for a login token. It then hands the token to writeCalibrationToBle. That method
 * reads the cached calibration hex, or a default chosen by GATT version, and builds a plain or PKI
 * request depending on ConnectTool.isPKI before sending it over BLE. The vehicle's result byte,
 * send failures and response failures all reach the stored callback. Separately, a network request
 * made when the network is up may overwrite the cache for later runs.
 */
package com.quariria.nokeeu.key.business.calibrate.multi;

import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.bean.recv.BleSendMultiCalibrationResponse;
import com.quariria.nokeeu.key.ble.bean.recv.BlePKISendMultiCalibrationResponse;
import com.quariria.nokeeu.key.ble.BleConnectManager;
import android.os.Build;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.send.BlePKISendMultiCalibrationRequest;
import com.quariria.nokeeu.key.ble.bean.send.BleSendMultiCalibrationRequest;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty;
import com.quariria.nokeeu.key.business.connect.ConnectTool;
import com.quariria.nokeeu.key.business.key.DigitalKeyManager;
import com.quariria.nokeeu.key.cache.AccountCache;
import com.quariria.nokeeu.key.cache.BleCalibrateCache;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.RequestCenter;
import com.quariria.nokeeu.key.components.implementation.http.request.BleMatchRequest;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.bean.BleMatchDataBean;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.tools.NetTool;
import com.quariria.nokeeu.key.tools.StringUtils;
import com.quariria.nokeeu.key.util.TextUtils;

/**
 * 定时获取校准模块
 */
public class MultiCalibrateHelper {

    private static final String TAG = "MultiCalibrateHelper";
    /**
     * Callback for the current calibration run, replaced on every prepareMultiCalibration call; it
     * is read only through getCalibrateCallback, so result paths never call through null.
     */
    private QuaririaCallback calibrateCallback;

    /**
     * Fallback used when the cache holds no calibration data. GATT version 1 gets a 30-character
     * hex value, which becomes 15 bytes after hexStringToBytes; any other version gets a
     * 20-character value of 10 bytes.
     */
    private String getDefaultCalibrateData() {
        if (SDKConfigManager.getGattVersion() == 1) {
            return "000000000000000000000000000000";
        }
        return "4C4C5ACE50C8C8C8C81D";
    }

    /**
     * Sends the non-PKI request to the BLE sender for this VIN. The response's result byte is
     * judged by onUploadResult, and a response failure is passed unchanged to the stored callback.
     */
    private void uploadMultipleCalibration(final String vin,final String calibrateData, final BleSendMultiCalibrationRequest calibrationRequest) {
        LogUtils.d(MultiCalibrateHelper.class,"uploadMultipleCalibration()");
        BleDataSenderManager.getInstance().get(vin).send(BleConnectManager.getInstance().getBleDevice(vin),
                calibrationRequest, uploadSendCallback(), new BleOnResponseCallback<BleSendMultiCalibrationResponse>() {
                    @Override
                    public void onReceive(BleSendMultiCalibrationResponse response) {
                        onUploadResult(response.getResult());
                    }

                    @Override
                    public void onFail(QuaririaException e) {
                        getCalibrateCallback().onError(e);
                    }
                });
    }

    /**
     * Same flow as the non-PKI upload, but with the PKI request and response types.
     */
    private void uploadPKIMultipleCalibration(final String vin,final BlePKISendMultiCalibrationRequest multiCalibrationRequest) {
        LogUtils.d(MultiCalibrateHelper.class,"uploadMultipleCalibration()");
        BleDataSenderManager.getInstance().get(vin).send(BleConnectManager.getInstance().getBleDevice(vin),
                multiCalibrationRequest, uploadSendCallback(), new BleOnResponseCallback<BlePKISendMultiCalibrationResponse>() {
                    @Override
                    public void onReceive(BlePKISendMultiCalibrationResponse response) {
                        onUploadResult(response.getResult());
                    }

                    @Override
                    public void onFail(QuaririaException e) {
                        getCalibrateCallback().onError(e);
                    }
                });
    }

    /**
     * Returns the stored callback, or a new no-op callback when none is set, so every result path
     * can report without a null check; reports sent to the no-op are dropped.
     */
    private QuaririaCallback getCalibrateCallback() {
        return calibrateCallback != null ? calibrateCallback : new QuaririaCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(QuaririaException exception) {
            }
        };
    }

    /**
     * Builds the send-stage callback. A successful write does nothing because the outcome arrives
     * with the response, while a failed write reports error 5007.
     */
    private BleOnSendCallback uploadSendCallback() {
        return new BleOnSendCallback() {
            @Override
            public void onSendSuccess(byte[] data) {
            }

            @Override
            public void onSendFailure(BleBizException e) {
                getCalibrateCallback().onError(new QuaririaException(5007));
            }
        };
    }

    /**
     * Result byte 0 from the vehicle is success; anything else fails with 7002.
     */
    private void onUploadResult(byte result) {
        // Only an exact 0 counts as success; any other value, e.g. 1, reports error 7002.
        if (result == 0) {
            getCalibrateCallback().onSuccess();
        } else {
            getCalibrateCallback().onError(new QuaririaException(7002));
        }
    }

    /**
     * 发送校准数据
     */
    private void writeCalibrationToBle(final QuaririaVehicleProperty property, final String token) {
        // Cached data is tried first. An empty value falls back to getDefaultCalibrateData, so the
        // request always carries a calibration parameter.
        String calibrateData = BleCalibrateCache.getInstance()
                .init(SDKContext.get())
                .getCalibrateData();
        if (StringUtils.isEmpty(calibrateData)) {
            LogUtils.d(MultiCalibrateHelper.class,
                    "MultiCalibrateHelper calibrateData is empty, set default value");
            calibrateData = getDefaultCalibrateData();
        }

        // The vehicle property's serial number is used as the VIN for both the BLE send and the
        // online refresh.
        final String vin = property.getSn();
        LogUtils.i(MultiCalibrateHelper.class,
                "MultiCalibrateHelper : ----------prepareMultiCalibration, calibrateData is" + calibrateData);
        // 为主用户：等于1
        // 为副用户：等于2
        int userType = 2;
        // Master users send type 1; when isVehicleMaster is false the type stays 2.
        if (DigitalKeyManager.isVehicleMaster(property)) {
            userType = 1;
        }

        // 上传多用户定时定位数据
        String phoneNumber = AccountCache.getInstance().getPhoneNumber();
        // Both branches set the same fields in the same order and differ only in the request class
        // and the upload method that sends it.
        if (!ConnectTool.isPKI(property)) {
            BleSendMultiCalibrationRequest multiCalibrationRequest = new BleSendMultiCalibrationRequest();
            multiCalibrationRequest.setVin(vin);
            multiCalibrationRequest.setPhone(phoneNumber);
            // 设置用户类型（Byte，1：main user, 2: subuser）
            multiCalibrationRequest.setUserType((byte) userType);
            // Permission is always sent as 0 in this flow.
            multiCalibrationRequest.setUserPermission((byte) 0);
            multiCalibrationRequest.setBrand(Build.BRAND);
            multiCalibrationRequest.setModel(Build.MODEL);
            // calibrateData is handed over as a hex string and converted to raw bytes here, two
            // characters per byte, so a 20-character value becomes 10 bytes.
            multiCalibrationRequest.setCalibrateParam(ByteTools.hexStringToBytes(calibrateData));// 设置校准定位原始数据
            multiCalibrationRequest.setToken(token);
            uploadMultipleCalibration(vin, calibrateData, multiCalibrationRequest);
        } else {
            BlePKISendMultiCalibrationRequest multiCalibrationRequest = new BlePKISendMultiCalibrationRequest();
            multiCalibrationRequest.setVin(vin);
            multiCalibrationRequest.setPhone(phoneNumber);
            // 设置用户类型（Byte，1：main user, 2: subuser）
            multiCalibrationRequest.setUserType((byte) userType);
            multiCalibrationRequest.setUserPermission((byte) 0);
            multiCalibrationRequest.setBrand(Build.BRAND);
            multiCalibrationRequest.setModel(Build.MODEL);
            multiCalibrationRequest.setCalibrateParam(ByteTools.hexStringToBytes(calibrateData));// 设置校准定位原始数据
            multiCalibrationRequest.setToken(token);
            uploadPKIMultipleCalibration(vin, multiCalibrationRequest);
        }

        // 获取最新蓝牙匹配算法更新
        if (NetTool.isNetOK(SDKContext.get())) {
            // The refresh starts right after the BLE send call returns, without waiting for the
            // vehicle's result. Any data it fetches affects only later runs, because the current
            // request already holds its bytes.
            getCalibrateOnline(vin);
        }

    }

    /**
     * 联网获取最新蓝牙匹配算法
     */
    public void getCalibrateOnline(final String vin) {
        // Fetches newer calibration data for this VIN from the server and caches it; nothing is
        // reported back to any callback.
        LogUtils.d(MultiCalibrateHelper.class,"getBleCalibrateData() vin:" + vin);
        // An empty VIN skips the request entirely.
        if (StringUtils.isEmpty(vin)) {
            return;
        }
        // Location types 1 and 2 both skip the request, so only other types reach the server.
        if (SDKConfigManager.getBleLocationType() == 1) {
            return;
        }
        if (SDKConfigManager.getBleLocationType() == 2) {
            return;
        }

        // The cached algorithm version is sent with the VIN in the BleMatchRequest.
        String bleVersion = BleCalibrateCache.getInstance().init(SDKContext.get())
                .getBleVersion();

        LogUtils.i(this, "蓝牙定位算法版本：" + bleVersion);
        RequestCenter.getBleCalibrateData(new BleMatchRequest(vin, bleVersion),
                new DisposeDataListener<SimpleResponse>() {
                    @Override
                    public void onSuccess(final SimpleResponse response) {
                        // Only a non-empty decrypted JSON body is parsed; a null bean or an empty
                        // signalVal leaves the cache untouched.
                        String clearJson = response.getClearJson();
                        LogUtils.d(TAG, "getBleCalibrateData result = " + clearJson);
                        if (TextUtils.isNotEmpty(clearJson)) {
                            try {
                                BleMatchDataBean bean = new Gson()
                                        .fromJson(clearJson, BleMatchDataBean.class);
                                if (bean == null) {
                                    return;
                                }
                                if (TextUtils.isNotEmpty(bean.getSignalVal())) {
                                    // The new value is stored under this VIN and saved, and it
                                    // becomes the calibrateData read by the next
                                    // writeCalibrationToBle.
                                    BleCalibrateCache.getInstance().init(SDKContext.get())
                                            .setCalibrateData(vin, bean.getSignalVal())
                                            .onSave(SDKContext.get());
                                }
                            } catch (Exception e) {
                                // Parse or save errors are only logged; the caller is not told.
                                LogUtils.e(TAG,
                                        "getBleCalibrateData error " + e.toString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(final OkHttpException e) {
                        // Network failures are likewise only logged.
                        LogUtils.e(TAG, "getBleCalibrateData()  onFailure  code = " + e.getErrorCode()
                                + "   , msg=" + e.getErrorMessage());
                    }
                });
    }

    /**
     * 准备好定时定位模块的数据，开始发送给蓝牙模块
     */
    public void prepareMultiCalibration(final QuaririaVehicleProperty property, final QuaririaCallback calibrateCallback) {
        // Stored before the token request so every later result of this run reaches it. A second
        // call before the first finishes replaces it, and the first run's results then go to the
        // new callback.
        this.calibrateCallback = calibrateCallback;
        // The BLE write waits for the login code: writeCalibrationToBle runs only when
        // LoginBleHelper delivers a token.
        LoginBleHelper.getSenseLoginCode(property, new LoginBleHelper.Callback() {
            @Override
            public void onGetLoginCodeResult(final String token) {
                writeCalibrationToBle(property, token);
            }
        });
    }
}
