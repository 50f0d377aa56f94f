/*
 * Parses a vehicle information response received over BLE and logs each reported version and
 * attribute. It writes the communication version and the BLE attribute types into the SDK
 * configuration, then checks whether the required attribute types are now set. The check's outcome
 * goes through an inner QuaririaCallback, which posts processExchangeResult to MainHandler. There
 * the peripheral type and auth type taken from the response are packed into ExchangeInfoResults
 * for the registered CallBack. Those two fields carry state from parsing to the result and are not
 * reset between responses.
 */
package com.quariria.nokeeu.key.business.exchange;

import com.quariria.nokeeu.key.ble.bean.recv.BleInformationResponse;
import com.quariria.nokeeu.key.business.exchange.model.ExchangeInfoResults;
import com.quariria.nokeeu.key.cache.BleCalibrateCache;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.QuaririaSdkConfig;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.tools.MainHandler;

/**
 * @hide 
 */
public class ExchangeInfoBusiness {

    private static final String TAG = "ExchangeInfoBusiness";
    /**
     * Stays -1 unless a response with synced BLE attributes supplies the device type.
     */
    private int targetPeripheralType = -1;
    /**
     * Stays 0 unless a response reports a synced lite auth type.
     */
    private int vehicleAuthType = 0;

    private String appHello = "";
    private String vehicleHello = "";
    private String vin;

    private CallBack callBack;

    /**
     * Each failing check overwrites the previous exception, so the last failure in this order
     * wins. For example, with the RTC and personalization types both 0, the result carries code
     * 6307. Returns null only when all four types are non-zero.
     */
    private QuaririaException checkSettingBleAttribute() {
        QuaririaException quaririaException = null;
        int rtcCalibrateType = SDKConfigManager.getRtcCalibrateType();
        if (rtcCalibrateType == 0) {
            quaririaException = new QuaririaException(6304);
        }

        if (SDKConfigManager.getBleAdvertisingType() == 0) {
            quaririaException = new QuaririaException(6305);
        }

        if (SDKConfigManager.getBleLocationType() == 0) {
            quaririaException = new QuaririaException(6306);
        }

        if (SDKConfigManager.getPersonalizationSettingType() == 0) {
            quaririaException = new QuaririaException(6307);
        }

        // An unset GATT version does not fail the check; instead it is set to 0 as a side effect.
        if (SDKConfigManager.getGattVersion() == -1){
            LogUtils.i(this,"未设置或同步通信协议，设置为默认的老版本协议");
            QuaririaSdkConfig.setGattVersion(0);

        }
        return quaririaException;
    }


    private QuaririaCallback getExchangeInnerCallback() {
        return exchangeInnerCallback;
    }

    private QuaririaCallback exchangeInnerCallback = new QuaririaCallback() {
        @Override
        public void onSuccess() {
            // With no CallBack set, the outcome is dropped and nothing is posted.
            if (callBack == null) {
                return;
            }
            // A code-0 exception goes with success, so the results carry an exception object on
            // both paths.
            final QuaririaException exception = new QuaririaException(0);
            addAnalytics(true, exception);
            // Posting instead of calling directly means the CallBack runs after the current call
            // returns, on MainHandler's thread.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    processExchangeResult(true, exception);
                }
            });
        }

        @Override
        public void onError(final QuaririaException exception) {
            if (callBack == null) {
                return;
            }
            addAnalytics(false, exception);
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    processExchangeResult(false, exception);
                }
            });
        }
    };

    private void addAnalytics(boolean isSuccess, QuaririaException exception) {
    }

    private void processExchangeInfo(BleInformationResponse response) {
        // An invalid response skips parsing but still runs the check, so types already in the
        // configuration can still give success.
        if (!response.isResultValid()) {
            reCheckAllSdkConfig();
            return;
        }
        if (response.isSyncLiteAuth()) {
            vehicleAuthType = response.getVehicleAuthType();
            LogUtils.i(this, "车端认证类型为：" + vehicleAuthType);
        } else {
            LogUtils.i(this, "车端认证类型未同步");
        }
        if (response.isSyncSecurityKit()) {
            LogUtils.i(this, "安全套件版本：" + response.getSecurityKit());
        } else {
            LogUtils.i(this, "安全套件版本未同步");
        }
        if (response.isSyncCommunicationVersion()) {
            LogUtils.i(this, "通讯协议版本：" + "主版本".concat(response.getCommunicationMainVersion() + ",") + "次版本".concat("" + response.getCommunicationMinorVersion()));
        } else {
            LogUtils.i(this, "通讯协议版本未同步");
        }
        if (response.isSyncBleSoftwareVersion()) {
            LogUtils.i(this, "蓝牙软件版本：" + "主版本".concat(response.getBleSoftwareMainVersion() + ",") + "次版本".concat("" + response.getBleSoftwareMinorVersion()));
        } else {
            LogUtils.i(this, "蓝牙软件版本未同步");
        }
        if (response.isSyncBleFirmwareVersion()) {
            LogUtils.i(this, "蓝牙硬件版本：" + "主版本".concat(response.getBleHardwareMainVersion() + ",") + "次版本".concat("" + response.getBleHardwareMinorVersion()));
        } else {
            LogUtils.i(this, "蓝牙硬件版本未同步");
        }
        if (response.isSyncBleProtocolVersion()) {
            LogUtils.i(this, "蓝牙协议栈版本：" + "主版本".concat(response.getBleProtocolMainVersion() + ",") + "次版本".concat("" + response.getBleProtocolMinorVersion()));
        } else {
            LogUtils.i(this, "蓝牙协议栈版本未同步");
        }
        if (response.isSyncSecurityComponentVersion()) {
            LogUtils.i(this, "安全组件版本：" + "主版本".concat(response.getSecurityComponentMainVersion() + ",") + "次版本".concat("" + response.getSecurityComponentMinorVersion()));
        } else {
            LogUtils.i(this, "安全组件版本未同步");
        }
        if (response.isSyncSecurityChipVersion()) {
            LogUtils.i(this, "安全芯片版本：" + "主版本".concat(response.getSecurityChipMainVersion() + ",") + "次版本".concat("" + response.getSecurityChipMinorVersion()));
        } else {
            LogUtils.i(this, "安全芯片版本未同步");
        }
        if (response.isSyncBleLocationAlgorithmVersion()) {
            LogUtils.i(this, "定位算法版本：" + "主版本".concat(response.getBleLocationMainVersion() + ",") + "次版本".concat("" + response.getBleLocationMinorVersion()));
            // Stores the location algorithm version under vin as "main.minor" and persists the
            // cache. For example, main 2 and minor 5 become "2.5".
            BleCalibrateCache.getInstance().init(SDKContext.get()).setBleVersion(vin,
                    String.valueOf(response.getBleLocationMainVersion()).concat(".")
                            .concat(String.valueOf(response.getBleLocationMinorVersion()))).onSave(SDKContext.get());
        } else {
            LogUtils.i(this, "定位算法版本未同步");
        }
        if (response.isSyncBleModuleHardwareVersion()) {
            LogUtils.i(this, "蓝牙模块硬件版本号：" + "主版本".concat(response.getBleModuleHardwareMainVersion() + ",") + "次版本".concat("" + response.getBleModuleHardwareMinorVersion()));
        } else {
            LogUtils.i(this, "蓝牙模块硬件版本号未同步");
        }
        if (response.isSyncBleModuleSoftwareVersion()) {
            LogUtils.i(this, "蓝牙模块软件版本号：" + "主版本".concat(response.getBleModuleSoftwareMainVersion() + ",") + "次版本".concat("" + response.getBleModuleSoftwareMinorVersion()));
        } else {
            LogUtils.i(this, "蓝牙模块软件版本号未同步");
        }

        // The communication main version becomes the GATT version, which stops
        // checkSettingBleAttribute from defaulting it to 0.
        if (response.isSyncCommunicationVersion()) {
            QuaririaSdkConfig.setGattVersion(response.getCommunicationMainVersion());
        }

        if (response.isSyncBleAttributes()) {
            targetPeripheralType = response.getDeviceType();
            // Only types still 0 are taken from the response, so values already configured are
            // kept.
            if (SDKConfigManager.getBleAdvertisingType() == 0) {
                QuaririaSdkConfig.setBleAdvertisingType(response.getBleAdvertisingType());
            }
            if (SDKConfigManager.getBleLocationType() == 0) {
                QuaririaSdkConfig.setBleLocationType(response.getBleLocationType());
            }
            if (SDKConfigManager.getPersonalizationSettingType() == 0) {
                QuaririaSdkConfig.setPersonalizationType(response.getPersonalizationType());
            }
            if (SDKConfigManager.getRtcCalibrateType() == 0) {
                QuaririaSdkConfig.setRtcCalibrateType(response.getRtcCalibrationType());
            }

            LogUtils.i(this, "终端类型：" + response.getDeviceType());
            LogUtils.i(this, "从模块连接：" + response.getSlaveConnectionType());
            LogUtils.i(this, "从模块总个数：" + response.getSlaveModuleCount());
            LogUtils.i(this, "从模块可用个数：" + response.getAvailableSlaveModuleCount());
            LogUtils.i(this, "蓝牙广播类型：" + response.getBleAdvertisingType());
            LogUtils.i(this, "定位方式：" + response.getBleLocationType());
            LogUtils.i(this, "个性化信息同步类型：" + response.getPersonalizationType());
            LogUtils.i(this, "登录信息同步：" + response.getSyncLoginInfoType());
            LogUtils.i(this, "RTC校准方式：" + response.getRtcCalibrationType());
        } else {
            LogUtils.i(this, "蓝牙属性未同步");
        }

        // Runs after the configuration updates above, so the check sees the values just taken from
        // the response.
        reCheckAllSdkConfig();

    }


    /**
     * 回调交互结果
     */
    private void processExchangeResult(boolean isOk, QuaririaException quaririaException) {
        // The fields are read when the posted task runs, not when the outcome was decided.
        ExchangeInfoResults exchangeInfoResults = new ExchangeInfoResults();
        exchangeInfoResults.setPeripheralType(targetPeripheralType);
        exchangeInfoResults.setVehicleAuthType(vehicleAuthType);
        exchangeInfoResults.setFinish(isOk);
        exchangeInfoResults.setException(quaririaException);
        callBack.onExchangeInfoResult(exchangeInfoResults);

    }

    /**
     * 重新检测不同方式所需的参数是否解析到，若有则交互结果
     */
    private void reCheckAllSdkConfig() {

        // Both outcomes go through the inner callback, so success and failure share one posting
        // path.
        QuaririaException exception = checkSettingBleAttribute();

        if (exception == null) {
            getExchangeInnerCallback().onSuccess();
        } else {
            getExchangeInnerCallback().onError(exception);
        }
    }

    /**
     * 结果回调
     */
    public interface CallBack {
        void onExchangeInfoResult(ExchangeInfoResults results);
    }
}
