/*
 * Drives one vehicle activation as a chain of asynchronous steps. An isActivating flag rejects a
 * second start with 3001 until the running activation ends. After environment checks, the chain
 * either downloads PKI certificates or an activation key and connects over BLE, or goes straight
 * to the server verify step. The BLE path then writes the bind command, has the server sign the
 * vehicle's reply, writes the signature back, and sends the vehicle's answer for final
 * verification and key storage. Once the flag is set, failures go through actVehicleFail and
 * success through innerEnableCallback; both clear the flag and report through callbackCompat.
 */
package com.quariria.nokeeu.key.business.activate;

import android.text.TextUtils;

import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty;
import com.quariria.nokeeu.key.business.connect.ConnectTool;
import com.quariria.nokeeu.key.business.connect.VehicleConnectBusiness;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.business.key.DigitalKeyManager;
import com.quariria.nokeeu.key.business.key.KeyManageCallback;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.callback.QuaririaKeyEnabledStateCallback;
import com.quariria.nokeeu.key.compat.stone.business.blebusiness.utils.BizBaseChecker;
import com.quariria.nokeeu.key.compat.stone.callback.VckEnableCallback;
import com.quariria.nokeeu.key.compat.stone.callback.VckEnableStateCallback;
import com.quariria.nokeeu.key.components.dependence.analytics.helper.AnalyticsHelper;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.pki.cert.PKICertDownloader;
import com.quariria.nokeeu.key.security.runtime.DKRuntime;

public class VehicleActivator {

    private static final String TAG = "VehicleActivator";
    private static final int START_WRITE_ACTIVATE_DATA = 2050;

    /**
     * Set only after the checks in keyActivate pass. getVin and getVen read it and return empty
     * strings while it is null.
     */
    private QuaririaVehicleProperty vehicleProperty;
    /**
     * True from the start of the private keyActivate until innerEnableCallback reports an outcome.
     * The public entry points and the private keyActivate all refuse to start while it is set.
     */
    private boolean isActivating = false;

    /**
     * Entry points register the caller's callback here before starting, and every result is
     * delivered through its getters rather than through callbacks held by the steps.
     */
    private final ActivateCallbackCompat callbackCompat = new ActivateCallbackCompat();
    private final ActivateComponent activateComponent = new ActivateComponent();

    /**
     * 激活失败
     *
     * @param quaririaException
     */
    private void actVehicleFail(QuaririaException quaririaException) {
        LogUtils.d(TAG, new StringBuilder().append("actVehicleFail() errorCode:")
                .append(quaririaException.getErrorCode()).append(",errorMsg:")
                .append(quaririaException.getErrorMsg()).toString());
        // Error 102 from any step is reported to the caller as 4009. All other codes pass through
        // unchanged.
        if (quaririaException.getErrorCode() == 102) {
            quaririaException = new QuaririaException(4009);
        }
        // Routing through the inner callback clears isActivating before the caller hears of the
        // failure.
        getInnerEnableCallback().onError(quaririaException);
    }

    private void checkEnableState(final String vin) {
        activateComponent.getActivateState(vin, new ActivateComponent.Callback(){
            @Override
            public void onGetActivateStateResult(boolean success, boolean enable,
                    QuaririaException exception) {
                if (success) {
                    // Enabled maps to state 0 and not enabled to 1; a failed query goes to onError
                    // instead. isActivating is not touched, so a state check can run while an
                    // activation is in progress.
                    callbackCompat.getKeyEnabledStateCallback().onSuccess(enable ? 0 : 1);
                }else{
                    callbackCompat.getKeyEnabledStateCallback().onError(exception);
                }

            }
        });
    }

    private void checkVerifyResult(final String vin, String data) {
        final ActivateComponent.Callback callback = new ActivateComponent.Callback() {
            @Override
            public void onCheckActivateVerifyResult(boolean enable, QuaririaException exception) {
                // Records the outcome of the final step. On success the exception is null, so the
                // conditionals keep it from being dereferenced.
                AnalyticsHelper.getInstance().addSessionExecuteEvent("001014003",
                        vin,
                        enable ? "1" : "0",
                        enable ? "" : String.valueOf(exception.getErrorCode()),
                        enable ? "下载真实钥匙成功，车辆激活成功了～" : exception.getErrorMsg());
                if (enable) {
                    LogUtils.d(TAG, "车辆激活成功了~");
                    // The outcome is reported before any legacy reconnect, so the flag is already
                    // cleared when that connection starts.
                    getInnerEnableCallback().onSuccess();

                    if (SDKConfigManager.isLegacyVersion()) {
                        // 旧版本激活成功后直接连接车辆
                        VehicleConnectBusiness.connectVehicle(vin);
                    }
                } else {
                    actVehicleFail(exception);
                }
            }
        };
        activateComponent.onCheckVerifyResult(vin, data, callback);
    }

    /**
     * Reads the stored vehicle property, so it can run only after keyActivate has saved it. Both
     * the PKI path and the activation-key path lead here.
     */
    private void connectForActivate() {
        LogUtils.d(TAG, new StringBuilder().append(
                "connectForActivate(): ").append(vehicleProperty.getDescription()).toString());
        final String vin = vehicleProperty.getSn();
        // Once connected with the activation key, the bind command starts the BLE steps.
        VehicleConnectManager.getInstance().get(vin).connect(vehicleProperty, new QuaririaCallback() {
            @Override
            public void onSuccess() {
                writeBindActivateData(vin);
            }

            @Override
            public void onError(QuaririaException exception) {
                actVehicleFail(exception);
            }
        });
    }

    /**
     * Fetches the activation key for the VIN and VEN. Only a successful download leads to the BLE
     * connection; otherwise the download error ends the activation.
     */
    private void downloadActivateKey(final String vin, final String ven) {
        DigitalKeyManager.downloadActivateKey(vin, ven, new KeyManageCallback(){
            @Override
            public void onDownloadActivateKeyResult(boolean enable, QuaririaException exception) {
                AnalyticsHelper.getInstance()
                        .addSessionExecuteEvent("001014001",
                                vin,
                                enable ? "1" : "0",
                                enable ? "" : String.valueOf(exception.getErrorCode()),
                                enable ? "下载激活钥匙成功" : exception.getErrorMsg());
                if (enable) {
                    connectForActivate();
                } else {
                    actVehicleFail(exception);
                }
            }
        });
    }

    private QuaririaCallback getInnerEnableCallback() {
        return innerEnableCallback;
    }

    private String getVen() {
        if (vehicleProperty != null) {
            return vehicleProperty.getVen();
        }
        return "";
    }

    /**
     * 把激活数据发往云端认证
     */
    private void getVerifyInfo(final String vin, String data) {
        // data is non-empty here, because writeBindActivateData forwards only a non-empty bind
        // result. The length check below therefore never sees null.
        LogUtils.i(this, "把激活数据发往云端认证! " + data);
        // 调试模式下替换数据的前8位
        if (SDKConfigManager.isSupportDebug() && data.length() > 8) {
            // Example: with debug support on, a 12-character value keeps its last four characters
            // after the fixed prefix. Values of 8 characters or fewer are sent unchanged.
            data = new StringBuilder().append("F5065A3C").append(data.substring(8)).toString();
        }
        final ActivateComponent.Callback callback = new ActivateComponent.Callback() {
            @Override
            public void onGetActivateVerifyDataResult(boolean success,String signature, QuaririaException exception) {
                AnalyticsHelper.getInstance()
                        .addSessionExecuteEvent("001014014",
                                vin,
                                success ? "1" : "0",
                                success ? "" : String.valueOf(exception.getErrorCode()),
                                success ? "激活车辆第一步，服务端验证绑定车辆数据成功"
                                        : exception.getErrorMsg());
                if (success) {
                    LogUtils.d(TAG, "获取激活认证数据成功_" + signature);
                    // The server's signature goes back to the vehicle over BLE as the second
                    // vehicle step.
                    writeBindVerityData(vin, signature);
                } else {
                    actVehicleFail(exception);
                }

            }
        };
        activateComponent.onGetVerifyInfo(vin, data, callback);
    }

    private String getVin() {
        if (vehicleProperty != null) {
            return vehicleProperty.getSn();
        }
        return "";
    }


    /**
     * Single exit for the whole chain. Both outcomes first clear isActivating, then report with
     * the VIN of the stored property, which is empty if no property was ever stored.
     */
    private QuaririaCallback innerEnableCallback = new QuaririaCallback() {
        @Override
        public void onError(QuaririaException exception) {
            setActivating(false);
            callbackCompat.getActivateCallback().onError(getVin(), exception);
        }

        @Override
        public void onSuccess() {
            setActivating(false);
            callbackCompat.getActivateCallback().onSuccess(getVin());
        }
    };


    private void setActivating(boolean activating) {
        this.isActivating = activating;
    }

    private void setVehicleProperty(QuaririaVehicleProperty vehicleProperty) {
        this.vehicleProperty = vehicleProperty;
    }

    /**
     * 使用蓝牙写激活指令
     */
    private void writeBindActivateData(final String vin) {
        LogUtils.d(TAG, "writeBindActivateData() ");
        final ActivateComponent.Callback callback = new ActivateComponent.Callback() {
            @Override
            public void onWriteBindActivateResult(boolean success, String info) {
                AnalyticsHelper.getInstance()
                        .addSessionExecuteEvent("001014013",
                                vin,
                                success ? "1" : "0",
                                success ? "" : String.valueOf(1026),
                                success ? "激活车辆第一步，绑定车辆第一条指令成功"
                                        : "激活车辆第一步，绑定车辆指令，车端执行失败");
                // Only the flag decides the outcome. On failure the info text is dropped and the
                // caller sees 1026.
                if (success) {
                    // The vehicle's bind result becomes the data the server authenticates.
                    getVerifyInfo(vin, info);
                } else {
                    actVehicleFail(new QuaririaException(1026));
                }
            }
        };
        activateComponent.onWriteBindActivateCommand(vin, callback);

    }

    /**
     * 使用蓝牙写认证数据
     */
    private void writeBindVerityData(final String vin,String signature) {
        final ActivateComponent.Callback callback = new ActivateComponent.Callback(){
            @Override
            public void onWriteBindVerifyResult(boolean success, String info) {
                // The base method is empty, so this call has no effect on how the result is
                // handled.
                super.onWriteBindVerifyResult(success, info);
                AnalyticsHelper.getInstance()
                        .addSessionExecuteEvent("001014015",
                                vin,
                                success ? "1" : "0",
                                success ? "" : String.valueOf(1026),
                                success ? "激活车辆第二步，车辆验证认证数据成功"
                                        : "激活车辆第二步，车辆验证认证数据失败，车辆激活失败");
                if (success) {
                    // The vehicle's reply to the signature is what the server verifies before the
                    // formal key is stored.
                    checkVerifyResult(vin, info);
                } else {
                    actVehicleFail(new QuaririaException(1026));
                }
            }
        };
        ActivateComponent.onWriteBindVerityData(vin,signature, callback);

    }

    public VehicleActivator() {
    }

    /**
     * 检查激活状态
     * @param sn
     * @param callback
     */
    public void activateStateCheck(String sn, VckEnableStateCallback callback) {
        // Unlike keyActivate, a missing callback here throws instead of returning silently.
        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }
        callbackCompat.setStoneEnableStateCallback(callback);
        checkEnableState(sn);
    }

    public boolean isActivating() {
        return isActivating;
    }

    /**
     * 激活车辆接口
     *
     * @param sn 车辆VIN
     * @param ven 车辆VEN
     * @param callback 激活结果回调
     */
    public void keyActivate(String sn, String ven, VckEnableCallback callback) {
        if (callback == null) {
            LogUtils.e(TAG, "激活接口调用传参有误，callback为空");
            return;
        }
        // The call is rejected without registering this callback, so the running activation keeps
        // reporting to its own caller.
        if (isActivating()) {
            LogUtils.e(TAG, "激活正在进行中...");
            callback.onFailure(new QuaririaException(3001).toVckException());
            return;
        }
        callbackCompat.setStoneActivateCallback(callback);
        // Skips the null-property and empty-VIN check done by the QuaririaCallback overload and
        // goes straight to the private keyActivate.
        keyActivate(new QuaririaVehicleProperty().setSn(sn).setVen(ven));
    }

    /**
     * 检查激活状态
     * @param sn 车辆VIN
     * @param callback 检查状态结果回调
     */
    public void activateStateCheck(String sn, QuaririaKeyEnabledStateCallback callback){
        if (callback == null) {
            throw new IllegalArgumentException("You must set enabledStateCallback");
        }
        callbackCompat.setBronzeEnableStateCallback(callback);
        checkEnableState(sn);
    }

    /**
     * 激活车辆接口
     *
     * @param sn 车辆VIN
     * @param ven 车辆VEN
     * @param callback 激活结果回调
     */
    public void keyActivate(String sn, String ven, QuaririaCallback callback) {
        // An empty address is passed when the caller supplies none.
        keyActivate("", sn, ven, callback);
    }

    /**
     * 激活车辆接口
     *
     * @param address 车辆地址
     * @param sn 车辆VIN
     * @param ven 车辆VEN
     * @param callback 激活结果回调
     */
    public void keyActivate(String address, String sn, String ven, QuaririaCallback callback) {
        keyActivate(new QuaririaVehicleProperty().setSn(sn).setAddress(address).setVen(ven), callback);
    }



    /**
     * 激活车辆接口
     *
     * @param vehicleProperty 新车辆属性，包括SN, VEN信息，地址信息
     * @param callback 激活结果回调
     * @return 状态码
     */
    public int keyActivate(QuaririaVehicleProperty vehicleProperty, QuaririaCallback callback) {
        // Return values: 1 for a null callback, a missing property or VIN, or a failed environment
        // check; 3001 while an activation runs; 0 once the asynchronous chain has started, which
        // does not mean activation succeeded.
        if (callback == null) {
            LogUtils.e(TAG, "激活接口调用传参有误，callback为空!!!");
            return 1;
        }
        if (isActivating()) {
            LogUtils.e(TAG, "激活正在进行中...");
            callback.onError(new QuaririaException(3001));
            return 3001;
        }
        callbackCompat.setBronzeActivateCallback(callback);
        // This failure is reported before isActivating is set and with an empty VIN, so there is
        // no running state to clear.
        if (vehicleProperty == null || TextUtils.isEmpty(vehicleProperty.getSn())) {
            callbackCompat.getActivateCallback().onError("",
                    new QuaririaException(3000, "车辆信息传输有误"));
            return 1;
        }
        return keyActivate(vehicleProperty);
    }

    private int keyActivate(QuaririaVehicleProperty vehicleProperty) {

        AnalyticsHelper.getInstance().startEnableVehicle();
        LogUtils.d(TAG, vehicleProperty.getDescription());
        // A call made while an activation is running is rejected with 3001, leaving the running
        // activation's state untouched.
        if (isActivating()) {
            LogUtils.e(TAG, "激活正在进行中...");
            callbackCompat.getActivateCallback().onError(vehicleProperty.getSn(),
                    new QuaririaException(3001));
            return 3001;
        } else {
            setActivating(true);
        }
        // Checks the VIN, initialisation, network, Bluetooth support and Bluetooth being enabled.
        // A failure here goes through actVehicleFail, which clears the flag set just above.
        QuaririaException exception = new BizBaseChecker().setVin(
                vehicleProperty.getSn()).setCheckInit(true).setCheckNet(true).setCheckBLE(true)
                .setCheckBleEnable(true).onCheck(SDKContext.get());
        if (exception != null) {
            AnalyticsHelper.getInstance()
                    .addSessionExecuteEvent(
                            "001001001",
                            vehicleProperty.getSn(),
                            "0",
                            String.valueOf(exception.getErrorCode()),
                            exception.getErrorMsg());
            actVehicleFail(exception);
            return 1;
        }
        new DKRuntime().check(SDKContext.get(), null);
        // Stored only after the checks pass, because every later step reads the VIN and VEN from
        // it.
        setVehicleProperty(vehicleProperty);
        // A PKI vehicle downloads certificates and then connects. Otherwise, activate type 1 skips
        // BLE and sends an empty verify payload straight to the server, and any other type
        // downloads an activation key first.
        if (ConnectTool.isPKI(vehicleProperty)) {
            new PKICertDownloader().checkCerts(vehicleProperty.getSn(), new QuaririaCallback() {
                @Override
                public void onError(QuaririaException exception) {
                    actVehicleFail(exception);
                }

                @Override
                public void onSuccess() {
                    connectForActivate();
                }
            });

        } else {
            if (SDKConfigManager.getActivateType() == 1) {
                checkVerifyResult(getVin(), "");
            } else {
                downloadActivateKey(getVin(), getVen());
            }
        }
        // 0 means the chain has started; the outcome arrives later through the registered
        // callback.
        return 0;
    }


    public void release() {

    }
}
