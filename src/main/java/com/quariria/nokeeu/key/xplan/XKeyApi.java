package com.quariria.nokeeu.key.xplan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.quariria.key.xplan.bean.XFirmwareUpgradeTransmission;
import com.quariria.key.xplan.bean.XUserBean;
import com.quariria.key.xplan.bean.XVehicleTransmission;
import com.quariria.key.xplan.common.DataTransportBridgeManager;
import com.quariria.key.xplan.config.GlobalConfiguration;
import com.quariria.key.xplan.listener.XDataTransportBridge;
import com.quariria.nokeeu.key.ble.bean.send.BleBaseRequest;
import com.quariria.nokeeu.key.business.InitBusiness;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCommand;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty;
import com.quariria.nokeeu.key.business.command.CustomRequestSender;
import com.quariria.nokeeu.key.business.connect.VehicleConnectBusiness;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.compat.stone.business.blebusiness.command.CommandSender;
import com.quariria.nokeeu.key.compat.stone.business.listener.SDKCompatVehicleCommandListener;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.QuaririaSdkConfig;
import com.quariria.nokeeu.key.config.ble.BlePeripheralProperty;
import com.quariria.nokeeu.key.config.log.QuaririaLogListener;
import com.quariria.nokeeu.key.global.ConnectGlobalDelegate;
import com.quariria.nokeeu.key.listener.VehicleCommandListener;
import com.quariria.nokeeu.key.listener.VehicleCommandSendListener;
import com.quariria.nokeeu.key.listener.VehicleConnectListener;
import com.quariria.nokeeu.key.listener.VehicleCustomDataListener;
import com.quariria.nokeeu.key.sdk.QuaririaVersion;
import com.quariria.nokeeu.key.sdk.SDKInfo;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.xplan.datachange.FirmwareDataChange;
import com.quariria.nokeeu.key.xplan.key.XKeyManager;
import com.quariria.nokeeu.key.xplan.listener.XFirmwareUpgradeTransmissionListener;
import com.quariria.nokeeu.key.xplan.listener.XVehicleTransmissionListener;
import com.quariria.nokeeu.key.xplan.ota.FirmwareUpgrader;
import com.quariria.nokeeu.key.xplan.transmission.XTransmissionExecutor;
import com.quariria.nokeeu.key.xplan.user.XUser;

import java.util.ArrayList;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * The nokeeu key SDK's entry: configuration, start-up, sign-in, vehicle keys, connection, commands
 * and transmissions. Each call hands on to the SDK part that does the job.
 */
public class XKeyApi {
    private static final String TAG = "XKeyApi";
    private static final XKeyManager keyManager = new XKeyManager();
    private static volatile VehicleCommandListener vehicleCommandListener;

    private XKeyApi() {
    }

    // ---------------------------------------------------------------- configuration

    public static void configKey(String appId, String hostUrl) {
        GlobalConfiguration.appId = appId == null ? "" : appId;
        GlobalConfiguration.hostUrl = hostUrl == null ? "" : hostUrl;
    }

    public static String getCurrentAppID() {
        return GlobalConfiguration.appId;
    }

    public static String getCurrentBaseUrl() {
        return GlobalConfiguration.hostUrl;
    }

    public static QuaririaVersion getVersion() {
        return SDKInfo.getSDKVersion();
    }

    public static void enableLog(boolean enable) {
        LogUtils.setEnableLog(enable);
    }

    public static void setLogListener(QuaririaLogListener logListener) {
        LogUtils.setLogListener(logListener);
    }

    /**
     * 0 when applied, 3000 for a null property.
     */
    public static int setBlePeripheralProperty(BlePeripheralProperty property) {
        if (property == null) {
            return 3000;
        }
        if (property.getBleNamePrefix() != null) {
            QuaririaSdkConfig.setBleNamePrefix(property.getBleNamePrefix());
        }
        QuaririaSdkConfig.setBleMtuSize(property.getBleMtuSize());
        QuaririaSdkConfig.setBleLocationType(property.getLocationType());
        QuaririaSdkConfig.setBleNameType(property.getBleNameType());
        QuaririaSdkConfig.setBleAdvertisingType(property.getBleAdvertisingType());
        return 0;
    }

    /**
     * 0 when stored; 1 for anything but 0 or 1.
     */
    public static int setGattVersion(int gattVersion) {
        return QuaririaSdkConfig.setGattVersion(gattVersion);
    }

    /**
     * 0 when stored; 3000 for a type outside 0..2.
     */
    public static int setRtcCalibrationType(int type) {
        if (type < 0 || type > 2) {
            return 3000;
        }
        QuaririaSdkConfig.setRtcCalibrateType(type);
        return 0;
    }

    /**
     * 0 when stored; 3000 for a type outside 0..2.
     */
    public static int setVehicleActivationType(int activateType) {
        if (activateType < 0 || activateType > 2) {
            return 3000;
        }
        QuaririaSdkConfig.setActivationType(activateType);
        return 0;
    }

    /**
     * Personal settings are kept (type 1) or not (type 0).
     */
    public static int enableProfileSetting(boolean support) {
        QuaririaSdkConfig.setPersonalizationType(support ? 1 : 0);
        return 0;
    }

    // ---------------------------------------------------------------- start-up and user

    /**
     * 0 when start-up began; the outcome goes to the callback.
     */
    public static int initSDK(Context context, QuaririaCallback callback) {
        return InitBusiness.getInstance().init(context, callback);
    }

    public static void login(Context context, XUserBean user, QuaririaCallback callback) {
        XUser.login(context, user, callback);
    }

    public static void logout(QuaririaCallback callback) {
        XUser.logout(callback);
    }

    // ---------------------------------------------------------------- keys

    public static String getDevicePublicKey(String sn) {
        return keyManager.readDevicePublicKey(sn);
    }

    public static boolean hasKey(String sn, String keyId) {
        return keyManager.hasKey(sn, keyId);
    }

    public static boolean storeTrustKey(String sn, String keyMetaData) {
        return keyManager.storeTrustKey(sn, keyMetaData);
    }

    public static boolean deleteTrustKey(String sn) {
        return keyManager.deleteKey(sn);
    }

    /**
     * HMAC-SHA256 of data with the signed-in user's signing key; empty when there is none.
     */
    public static byte[] createHMACSignature(byte[] data) {
        TAResult<byte[]> result = DKTAHelper.getInstance().createHMACSignature(data);
        return result.isSuccess() && result.getResData() != null ? result.getResData() : new byte[0];
    }

    // ---------------------------------------------------------------- connection

    public static void setVehicleConnectListener(VehicleConnectListener listener) {
        ConnectGlobalDelegate.getIns().setVehicleConnectListener(listener);
    }

    public static void connectVehicle(QuaririaVehicleProperty vehicleProperty) {
        if (vehicleProperty == null || TextUtils.isEmpty(vehicleProperty.getSn())) {
            ConnectGlobalDelegate.getIns().getVehicleConnectListener().onConnectFail(
                    vehicleProperty == null ? "" : vehicleProperty.getSn(), new QuaririaException(3000));
            return;
        }
        VehicleConnectManager.getInstance().get(vehicleProperty.getSn()).connect(vehicleProperty);
    }

    /**
     * 0 connected, 1 connecting, 2 not connected.
     */
    public static int getVehicleConnectionStatus(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return VehicleConnectBusiness.STATUS_DISCONNECTED;
        }
        return VehicleConnectManager.getInstance().get(sn).getVehicleConnectionStatus(sn);
    }

    /**
     * 0 when a connection was ended, 1 when there was none.
     */
    public static int disconnectVehicle(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return 1;
        }
        return VehicleConnectManager.getInstance().get(sn).disconnectVehicle(sn);
    }

    /**
     * Removes the phone's bond with the device (hidden BluetoothDevice.removeBond).
     */
    public static boolean removeBonded(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        try {
            Object result = device.getClass().getMethod("removeBond").invoke(device);
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            LogUtils.e(TAG, "removeBond failed: " + e);
            return false;
        }
    }

    // ---------------------------------------------------------------- commands and data

    public static void setVehicleCommandListener(VehicleCommandListener listener) {
        vehicleCommandListener = listener;
    }

    public static void sendVehicleCommand(QuaririaVehicleCommand command) {
        sendVehicleCommand(command, null);
    }

    /**
     * Progress and result go to the listener given here and to the one set with
     * setVehicleCommandListener. A command without a vehicle (3000) or to a vehicle that is not
     * connected (4006) fails at once, as connectVehicle does; the transport would throw on the
     * first and drop the second without a device.
     */
    public static void sendVehicleCommand(QuaririaVehicleCommand command, final VehicleCommandSendListener listener) {
        final VehicleCommandListener global = vehicleCommandListener;
        if (command != null && (TextUtils.isEmpty(command.getVin())
                || !VehicleConnectManager.getInstance().get(command.getVin()).isConnected())) {
            QuaririaVehicleCommandResponse response = new QuaririaVehicleCommandResponse().init(command);
            QuaririaException exception = new QuaririaException(TextUtils.isEmpty(command.getVin()) ? 3000 : 4006);
            if (listener != null) {
                listener.onSendFail(response, exception);
            }
            if (global != null) {
                global.onSendFail(response, exception);
            }
            return;
        }
        new CommandSender().setCommand(command).setCommandListener(new SDKCompatVehicleCommandListener() {
            @Override
            public void onSendSuccess(QuaririaVehicleCommandResponse response) {
                if (listener != null) {
                    listener.onSendSuccess(response);
                }
                if (global != null) {
                    global.onSendSuccess(response);
                }
            }

            @Override
            public void onSendFail(QuaririaVehicleCommandResponse response, QuaririaException exception) {
                if (listener != null) {
                    listener.onSendFail(response, exception);
                }
                if (global != null) {
                    global.onSendFail(response, exception);
                }
            }

            @Override
            public void onExecuting(QuaririaVehicleCommandResponse response) {
                if (listener != null) {
                    listener.onExecuting(response);
                }
                if (global != null) {
                    global.onExecuting(response);
                }
            }

            @Override
            public void onExecuteSuccess(QuaririaVehicleCommandResponse response) {
                if (listener != null) {
                    listener.onExecuteSuccess(response);
                }
                if (global != null) {
                    global.onExecuteSuccess(response);
                }
            }

            @Override
            public void onExecuteSuccessWithWarnings(QuaririaVehicleCommandResponse response, ArrayList<Integer> warnings) {
                if (listener != null) {
                    listener.onExecuteSuccessWithWarnings(response, warnings);
                }
                if (global != null) {
                    global.onExecuteSuccessWithWarnings(response, warnings);
                }
            }

            @Override
            public void onExecuteFail(QuaririaVehicleCommandResponse response, QuaririaException exception) {
                if (listener != null) {
                    listener.onExecuteFail(response, exception);
                }
                if (global != null) {
                    global.onExecuteFail(response, exception);
                }
            }
        }).onStart();
    }

    public static void sendVehicleTransmission(XVehicleTransmission transmission) {
        sendVehicleTransmission(transmission, null);
    }

    public static void sendVehicleTransmission(XVehicleTransmission transmission, XVehicleTransmissionListener listener) {
        new XTransmissionExecutor(transmission, listener).start();
    }

    public static void sendFirmwareUpgradeTransmission(XFirmwareUpgradeTransmission transmission, XFirmwareUpgradeTransmissionListener listener) {
        FirmwareUpgrader.send(transmission, listener);
    }

    public static void sendFirmwareDataChangeTransmission(XFirmwareUpgradeTransmission transmission, XFirmwareUpgradeTransmissionListener listener) {
        FirmwareDataChange.send(transmission, listener);
    }

    public static void sendCustomData(String vin, BleBaseRequest customData, VehicleCustomDataListener listener) {
        new CustomRequestSender().onStart(vin, customData, listener);
    }

    public static void registerDataTransportBridge(XDataTransportBridge bridge) {
        DataTransportBridgeManager.getInstance().register(bridge);
    }

    public static void unregisterDataTransportBridge(XDataTransportBridge bridge) {
        DataTransportBridgeManager.getInstance().unregister(bridge);
    }
}
