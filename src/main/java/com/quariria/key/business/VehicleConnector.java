/*
 * Runs the connect, authenticate and disconnect lifecycle of one vehicle over BLE. connect or
 * autoConnectVehicle check preconditions and mark the vehicle as connecting. The local key check
 * in keyIdCallback then starts a scan, and the GATT connect event calls startAuth. From there a
 * chain of callbacks runs MCU auth, connection id, calibration, profile upload and the invalid key
 * push, and ends in onVehicleConnectSuccess. Failures go through onConnectFail and link drops
 * through onVehicleDisconnected, and both use the ReconnectRules retry count to choose between
 * reconnecting and notifying the app listener. Most flags are read and written on the connector
 * that VehicleConnectManager2 returns for a vehicle id, so all calls for that id share them.
 */
package com.quariria.key.business;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.alive.ReconnectRules;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.ble.BleBizConnector;
import com.quariria.key.ble.BleBroadcastReceiverManager;
import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.ble.bean.VehicleErrorCode;
import com.quariria.key.ble.connect.ConnectCallback;
import com.quariria.key.ble.connect.VehicleBleConnector;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.business.auth.AwayCarAlarm;
import com.quariria.key.business.auth.BatteryChangeBusiness;
import com.quariria.key.business.auth.ConnectionIdBusiness;
import com.quariria.key.business.auth.VehicleCache;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.auth2.AesAuthHelper;
import com.quariria.key.business.auth2.BusinessSessionFactory;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.business.calibrate.BleCalibrateHelper;
import com.quariria.key.business.command.VehicleStatus;
import com.quariria.key.business.keysync.KeyCheckCallback;
import com.quariria.key.business.keysync.VehicleKeyTask;
import com.quariria.key.business.profile.PersonalBusiness;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.callback.GetCalibrateCallback;
import com.quariria.key.callback.QuaririaListener;
import com.quariria.key.callback.QuaririaSetProfileListener;
import com.quariria.key.compat.stone.business.ble.callback.BleCallback;
import com.quariria.key.compat.stone.business.location.OfflineCounter;
import com.quariria.key.compat.stone.business.precheck.CommandPrecheck;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.ble.gatt.DependenceContext;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.model.VehicleModelStore;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.implementation.http.enums.NotificationOperationType;
import com.quariria.key.components.implementation.http.response.bean.KeyStatusBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.ConfigJsonManager;
import com.quariria.key.config.SDKConfigManager;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.config.vehicleinfo.VehicleInfoRegulation;
import com.quariria.key.config.vehicleinfo.convert.VehicleInfoConvertor;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.global.ConnectVehicleDelegate;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.tools.BleTool;
import com.quariria.key.tools.DKString;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.tools.MainHandler;
import com.quariria.key.tools.NetTool;
import com.quariria.key.tools.SPHelper;
import com.quariria.key.util.QuaririaDeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 每个车辆的处理操作
 */
public final class VehicleConnector {

    private static final String TAG = "VehicleConnector";
    /**
     * Last property given to connect or autoConnectVehicle, or read from SharedPreferences by
     * loadVehicleProperty. onVehicleDisconnected takes the vehicle id from it and reconnects with
     * it.
     */
    private QuaririaVehicleProperty vehicleProperty;
    /**
     * 当前连接状态
     */
    private boolean connected = false;
    /**
     * 车辆出于连接中
     */
    private boolean connecting = false;
    /**
     * 手动断开
     */
    private boolean forceDisconnect = false;
    /**
     * Key id set by keyIdCallback after the local key check. startAuth runs the online key checks
     * only when it is non-empty, and connectVehicle passes its current value to checkKeyOnline.
     */
    private String keyInfoId;
    /**
     * Set from byte 14 of a vehicle status frame, where 1 means true. Together with igOn it stops
     * a passive disconnect from using up a reconnect attempt. Both flags are cleared when an
     * attempt starts and again on disconnect.
     */
    private boolean inCar = false;
    /**
     * Kept on the manager's connector and set from the IGR_IDT or IGP_IDT values of the converted
     * status map. A change from off to on triggers applyToVehicles.
     */
    private boolean igOn = false;
    /**
     * True while the current attempt came from autoConnectVehicle, and connect clears it. While it
     * is set, onConnectFail holds back the first failure callback, connectVehicle skips the online
     * key check, and a passive disconnect costs one retry.
     */
    private final AtomicBoolean autoConnect = new AtomicBoolean(false);
    /**
     * Starts advertising for vehicleId in bleCallback.onComplete. getBleEventSource returns this
     * same instance.
     */
    private final VehicleBleConnector bleEventSource = new VehicleBleConnector();
    /**
     * Id this connector works for. It is set through the manager by connect and disconnectVehicle,
     * by setVehicleId2 and reAuth, and overwritten from vehicleProperty in onVehicleDisconnected.
     */
    private String vehicleId;
    /**
     * Start time of the current attempt. connectVehicle treats a connecting flag more than 30
     * seconds old as stuck and lets a new attempt proceed.
     */
    private long connectStartTime = System.currentTimeMillis();
    /**
     * 主动断开
     */
    private boolean manualDisconnect;

    /**
     * Non-null while a failed MCU auth waits before its failure is reported. mcuAuthCallback
     * creates it only when none is pending. bleCallback.onResult calls notifyWaiter on it after a
     * disconnect.
     */
    WaitThread retryTimer;
    /**
     * While true, autoConnectVehicle does nothing. It changes only through setBleOtaMode.
     */
    private boolean bleOtaMode;

    public VehicleBleConnector getBleEventSource() {
        return bleEventSource;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * While set, onConnectFail and onVehicleDisconnected do not reconnect. Only this setter
     * changes it.
     */
    public void setManualDisconnect(boolean manualDisconnect) {
        this.manualDisconnect = manualDisconnect;
    }

    /**
     * Returns 1 for an empty id and 0 otherwise. It marks the vehicle's connector as
     * force-disconnected and clears its connect flags before closing GATT. It then calls
     * onVehicleDisconnected as a manual disconnect, which sends the listener callback and returns
     * before any reconnect.
     */
    public int disconnectVehicle(String vehicleId) {
        if (TextUtils.isEmpty(vehicleId)) {
            return 1;
        }
        // Records the requested id on the connector the manager keeps for this vehicle.
        VehicleConnectManager2.getInstance().getConnector(vehicleId).vehicleId = vehicleId;
        AnalyticsManager.getInstance();
        // Sends event 001008003 with the manual flag set to true.
        AnalyticsEvents.reportDisconnect("001008003", vehicleId, true);

        VehicleConnector vehicleConnector = VehicleConnectManager2.getInstance().getConnector(this.vehicleId);
        vehicleConnector.setForceDisconnect(true);

        VehicleConnector.resetConnectStatus(this.vehicleId);

        LogUtils.d(TAG, "disconnect vehicle ", DKString.captchaString(vehicleId));

        final Context context = ContextCache.getInstance().getAppContext();

        VehicleAliveNotifier.disConnectManual(context, vehicleId);

        BleBizConnector bleBizConnector = BleStateDispatcher.getInstance().getConnector(vehicleId);
        bleBizConnector.disconnectGatt();

        // A device whose advertised name starts with OTA is reported with VEHICLE_BLE_NEED_UPDATE.
        // Any other device, or one with no device info or no name, is reported with
        // VEHICLE_CONNECT_FAIL.
        if (BleStateDispatcher.getInstance().getDeviceInfo(vehicleId) != null &&
                BleStateDispatcher.getInstance().getDeviceInfo(vehicleId).getName() != null
                && BleStateDispatcher.getInstance().getDeviceInfo(vehicleId).getName().startsWith("OTA")) {
            onVehicleDisconnected(true, QuaririaErrorCode.VEHICLE_BLE_NEED_UPDATE);
        } else {
            onVehicleDisconnected(true, QuaririaErrorCode.VEHICLE_CONNECT_FAIL);
        }
        return 0;
    }

    public boolean isForceDisconnect() {
        return forceDisconnect;
    }

    public void setForceDisconnect(boolean forceDisconnect) {
        LogUtils.i(TAG, "setForceDisconnect:" + forceDisconnect);
        this.forceDisconnect = forceDisconnect;
    }

    /**
     * Clears connecting on this instance only. The connected flag and the force flag keep their
     * values.
     */
    public void cancelConnecting(boolean isManual) {
        connecting = false;
    }

    public void setBleOtaMode(boolean bleOtaMode) {
        this.bleOtaMode = bleOtaMode;
    }

    public boolean isBleOtaMode() {
        return this.bleOtaMode;
    }

    public void setAutoConnect(boolean autoConnect) {
        LogUtils.i(TAG, "setAutoConnect：" + autoConnect);
        this.autoConnect.set(autoConnect);
    }

    public void setKeyInfoId(String keyInfoId) {
        this.keyInfoId = keyInfoId;
    }

    /**
     * Returns the property held in memory if there is one. Otherwise it parses one from
     * SharedPreferences, stored under the key prefix plus vehicleId, or else creates a new empty
     * object, so it never returns null. The result is kept in vehicleProperty, so a later call
     * with another id returns that same object.
     */
    public QuaririaVehicleProperty loadVehicleProperty(String vehicleId) {
        // 如果内存中为空，尝试读取之前缓存的连接车辆的信息
        if (vehicleProperty == null && com.quariria.key.util.TextUtils.isNotEmpty(vehicleId)) {
            final Context context = ContextCache.getInstance().getAppContext();
            final String lastVehicleIdJson = SPHelper.getIns(context).
                    getValue("last_connect_confit_flat" + vehicleId);
            if (com.quariria.key.util.TextUtils.isNotEmpty(lastVehicleIdJson)) {
                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();
                vehicleProperty = gson.fromJson(lastVehicleIdJson, QuaririaVehicleProperty.class);
            }
        }

        // 如果内存和缓存都为空，需要初始化一个新的对象
        if (vehicleProperty == null) {
            vehicleProperty = new QuaririaVehicleProperty();
        }

        return vehicleProperty;
    }

    /**
     * Sets this instance's id only. bleCallback calls it when the id is still empty.
     */
    public void setVehicleId2(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    /**
     * 车辆已连接时，延迟 1 秒通知 BatteryChangeBusiness
     */
    public void postDelayedAuth(final boolean isAuthLock, String vehicleId) {
        if (TextUtils.isEmpty(vehicleId)) {
            vehicleId = this.vehicleId;
        }
        if (TextUtils.isEmpty(vehicleId)) {
            return;
        }
        VehicleConnector vehicleConnector = VehicleConnectManager2.getInstance().getConnector(vehicleId);
        if (vehicleConnector.connected) {
            final String vehicle = vehicleId;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The device info is looked up when the task runs, one second after posting.
                    BatteryChangeBusiness.getInstance().notifyLowBattery(vehicle, BleStateDispatcher.getInstance().getDeviceInfo(vehicle),
                            isAuthLock);
                }
            }, 1000);
        }
    }

    public boolean isAutoConnect() {
        return autoConnect.get();
    }

    /**
     * Does nothing while this instance is connecting or in OTA mode. If no retries are left, or
     * the vehicle's connector is force-disconnected, it sends the manual-disconnect notice and
     * stops. Otherwise it stores the property, sets autoConnect on that connector and starts
     * connectVehicle.
     */
    public void autoConnectVehicle(QuaririaVehicleProperty property) {
        LogUtils.d(TAG, "autoConnectVehicle : " + DKString.captchaString(property.getVehicleId())
                + "and isBleOtaMode == " + bleOtaMode);
        if (!connecting && !bleOtaMode) {
            // ReconnectRules counts retries per vehicle, and onVehicleDisconnected lowers the
            // count. For example, a count of 1 still lets an attempt through, while 0 stops here.
            if (ReconnectRules.getInstance().getRetryCount(property.getVehicleId()) <= 0) {
                LogUtils.d(TAG, "The number of automatic reconnections is 0");
                VehicleAliveNotifier.disConnectManual(ContextCache.getInstance().getAppContext(),
                        property.getVehicleId());
                return;
            }
            if (VehicleConnectManager2.getInstance().getConnector(property.getVehicleId()).forceDisconnect) {
                LogUtils.d(TAG, "Automatic reconnection has been interrupted because a disconnect interface was used");
                final Context context = ContextCache.getInstance().getAppContext();
                VehicleAliveNotifier.disConnectManual(context, property.getVehicleId());
                return;
            }
            vehicleProperty = property;
            VehicleConnectManager2.getInstance().getConnector(property.getVehicleId()).setAutoConnect(true);
            connectVehicle(property);
        }
    }

    /**
     * isSuspendVehicle is true when the auth chain completes, through invalidKeyCallback. It is
     * false when connectVehicle finds the vehicle already connected.
     */
    final void onVehicleConnectSuccess(boolean isSuspendVehicle) {
        if (com.quariria.key.util.TextUtils.isNotEmpty(vehicleId)) {
            vehicleId = vehicleId;
        }
        VehicleConnector vehicleConnector = VehicleConnectManager2.getInstance().getConnector(this.vehicleId);
        // Flags are written on the manager's connector for vehicleId, which is where
        // connectVehicle checks them.
        vehicleConnector.connected = true;
        vehicleConnector.connecting = false;
        LogUtils.i(TAG, "onVehicleConnectSuccess:" + vehicleId);

        // 车辆建联后再注册广播
        BleBroadcastReceiverManager.getInstance().registerBleSwitchReceiver();
        // Battery monitoring starts on every success. onVehicleDisconnected stops it after a
        // manual disconnect or when no retries remain.
        VehicleConnectManager2.getInstance().startBatteryMonitor();

        BleBizConnector bleBizConnector = BleStateDispatcher.getInstance().getConnector(vehicleId);
        final boolean bleForceDisconnect = bleBizConnector.isForceDisconnect();

        // When the BLE layer had force-disconnected and the auth chain has just completed, the
        // listener gets onEnterPowerSafeMode with false instead of onConnectVehicleSuccess. The
        // flag is then cleared, so the next success is reported normally.
        if (bleForceDisconnect && isSuspendVehicle) {
            bleBizConnector.setForceDisconnect(false);
            ConnectVehicleDelegate.getInstance().getDefaultVehicleListener().onEnterPowerSafeMode(vehicleId, false);
        } else {
            ConnectVehicleDelegate.getInstance().getDefaultVehicleListener().onConnectVehicleSuccess(vehicleId);
        }

        final Context context = ContextCache.getInstance().getAppContext();

        VehicleAliveNotifier.connectSuccess(context, vehicleId);

        VehicleConnectManager2.getInstance().onConnectionChanged();

        // Records the connect date with the alive flag false. enableAlive, and status frames while
        // ignition is on, record it with true.
        ReconnectRules.getInstance().updateConnectDate(vehicleId, false);
    }

    /**
     * Records the connect date with the alive flag true, as a status frame with ignition on also
     * does.
     */
    public void enableAlive() {
        ReconnectRules.getInstance().updateConnectDate(vehicleId, true);
    }

    /**
     * Hands the OTA bytes to the app's vehicle listener on the main thread through MainHandler.
     */
    public void postOtaData(final String vehicleId, final byte[] data) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ConnectVehicleDelegate.getInstance().getVehicleListener().onReceiveOtaData(vehicleId, data);
            }
        });
    }

    /**
     * Re-authenticates only a connected vehicle. It moves the vehicle back to connecting, sends
     * onEnterPowerSafeMode with false, and reruns startAuth, whose chain sets connected again at
     * its end. The BLE force flag is cleared whether or not the vehicle was connected.
     */
    public final void reAuth(String vehicleId) {
        this.vehicleId = vehicleId;
        LogUtils.i(TAG, "reAuth connect status is  ：" + this.connected);

        if (this.connected) {
            this.connected = false;
            this.connecting = true;

            ConnectVehicleDelegate.getInstance().getDefaultVehicleListener()
                    .onEnterPowerSafeMode(this.vehicleId, false);
            this.startAuth();
        }

        BleBizConnector bleBizConnector = BleStateDispatcher.getInstance().getConnector(this.vehicleId);
        bleBizConnector.setForceDisconnect(false);
    }

    /**
     * When keyInfoId is known, it first requests the keys to delete and starts an online key
     * check, and both run asynchronously. MCU lite auth starts right away without waiting for
     * them, and mcuAuthCallback drives the rest of the connect chain.
     */
    public void startAuth() {
        if (com.quariria.key.util.TextUtils.isNotEmpty(keyInfoId)) {
            LogUtils.d(TAG, "get invalid keys :" + vehicleId);
            KeyCheckCallback listener = new KeyCheckCallback() {
            };
            VehicleKeyTask.fetchKeysToDelete(vehicleId, keyInfoId, listener);
            final String checkKeyInfoId = keyInfoId;
            final String checkVehicleId = vehicleId;
            VehicleKeyTask.checkKeyOnline(checkKeyInfoId, checkVehicleId, new KeyCheckCallback() {
                @Override
                public void onKeyStatus(boolean success, KeyStatusBean response,
                                        QuaririaException ex) {
                    // Success, or an error code of 4000, leaves the connection running. Only a
                    // success refreshes the offline counter.
                    if (success || ex.getErrorCode() == 4000) {
                        LogUtils.d(TAG, "online check key status：vehicleId == " + checkVehicleId +
                                ", keyInfoId == " + checkKeyInfoId + "，errorCode == " + ex.getErrorCode());
                        if (success) {
                            OfflineCounter.forVehicle(getVehicleId()).refreshCount();
                        }
                    } else {
                        // A key state of 7 goes to the SecureKeyListener, if one is registered.
                        // Handling then ends without failing the connection or closing GATT.
                        if (response != null && response.getKeyState() == 7) {
                            if (SecureKeyListenerHolder.getInstance().getListener() != null) {
                                LogUtils.i(TAG, "key status is ：" + response.getKeyState());
                                SecureKeyListenerHolder.getInstance().getListener()
                                        .shouldUpdateSecureKey(checkVehicleId);
                            }
                            return;
                        }
                        // Failure code: the server's exception when a response came back, 2017
                        // when OkHttpException reports the key as missing, and 2011 otherwise.
                        if (response != null) {
                            onConnectFail(ex);
                        } else if (OkHttpException.isKeyNotExit(ex.getErrorCode())) {
                            LogUtils.d(TAG, "check key status errCode " + ex.getErrorCode());
                            onConnectFail(new QuaririaException(2017));
                        } else {
                            onConnectFail(new QuaririaException(2011));
                        }
                        // The key is deleted locally and queried again when the response's state
                        // is not 1, or when the key does not exist. For example, a response with
                        // state 3 leads to deletion.
                        if (response != null && response.getKeyState() != 1
                                || OkHttpException.isKeyNotExit(ex.getErrorCode())) {
                            LogUtils.d(TAG, "key is invalid disconnect");
                            KeyDeleter.deleteKey(getVehicleId());
                            DKTAHelper2.getInstance().queryDigitalKey(getVehicleId());
                        }

                        VehicleConnectManager2.getInstance().getConnector(getVehicleId())
                                .setForceDisconnect(true);
                        LogUtils.i(TAG, "set force disconnect ："
                                + VehicleConnectManager2.getInstance().getConnector(getVehicleId())
                                .isForceDisconnect());
                        BleBizConnector bleBizConnector = BleStateDispatcher.getInstance()
                                .getConnector(getVehicleId());
                        // In every failing branch except state 7, the force flag is set on the
                        // vehicle's connector before GATT is closed.
                        bleBizConnector.disconnectGatt();

                    }
                }
            });
        }

        AnalyticsManager.getInstance().markStartTime();
        LogUtils.d(TAG, "MCU Auth start");
        // The session factory's object for this vehicle is cast to AesAuthHelper, so any other
        // stored type would throw ClassCastException.
        AesAuthHelper plsAuthHelper = (AesAuthHelper) BusinessSessionFactory.getInstance().
                getOrCreate(vehicleId);
        // Results arrive in mcuAuthCallback, which continues the chain on success and delays the
        // failure report on error.
        plsAuthHelper.startLiteAuth(BleStateDispatcher.getInstance().getDeviceInfo(vehicleId),
                vehicleId, mcuAuthCallback);
    }

    /**
     * First step after GATT connects. On success it reports the installed key and requests a
     * connection id. On failure it closes GATT and waits in retryTimer before calling
     * onConnectFail.
     */
    private AesAuthHelper.AuthCallback mcuAuthCallback = new AesAuthHelper.AuthCallback() {

        @Override
        public void onSuccess(String vehicleId) {
            DKTAHelper2.getInstance();

            String keyId = null;
            byte[] keyData;
            QuaririaSecureKey quaririaSecureKey;
            // The stored key is parsed only when the key manager's initialization status is 0 and
            // key bytes exist for the vehicle. Otherwise keyId stays empty and no INSTALLINVEHICLE
            // status is pushed.
            if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0
                    && (keyData = DKTAHelper2.readKeyBytes(getVehicleId())) != null) {
                quaririaSecureKey = DataConversionCenter.parseDataToQuaririaSecureKey(keyData);
            } else {
                quaririaSecureKey = null;
            }

            if (quaririaSecureKey == null) {
                keyId = "";
            } else {
                keyId = quaririaSecureKey.getKeyId();
            }

            if (!TextUtils.isEmpty(keyId)) {
                List<String> keyIds = new ArrayList<>();
                keyIds.add(keyId);
                SecureKeyManager.pushKeyStatus(getVehicleId(), keyIds,
                        NotificationOperationType.INSTALLINVEHICLE, "success", null);
            }

            LogUtils.i(TAG, "start request ConnectionId");
            // Continues in connectionIdCallback. The device info is looked up by the callback's
            // vehicleId, while the request uses getVehicleId().
            ConnectionIdBusiness.getInstance().requestConnectionId(getVehicleId(),
                    BleStateDispatcher.getInstance().getDeviceInfo(vehicleId), connectionIdCallback);
        }

        // Refreshes the digital key query and builds the exception now, so the failure reported
        // later carries this error code.
        @Override
        public void onFailure(int errorCode) {
            LogUtils.i(TAG, "MCU Auth fail ：" + errorCode);
            DKTAHelper2.getInstance().queryDigitalKey(getVehicleId());

            final QuaririaException ex = new QuaririaException(errorCode);
            // Only one wait can be pending at a time. A second failure during the wait is dropped,
            // and the first exception is the one reported. When WaitThread calls onWakeUp, for
            // example after notifyWaiter from the BLE disconnect callback, retryTimer is cleared
            // and onConnectFail runs.
            if (retryTimer == null) {
                BleBizConnector bleBizConnector =
                        BleStateDispatcher.getInstance().getConnector(vehicleId);
                bleBizConnector.disconnectGatt();
                retryTimer = new WaitThread();
                retryTimer.setCallback(new WaitThread.Callback2() {
                    @Override
                    public void onWakeUp() {
                        retryTimer = null;
                        onConnectFail(ex);
                    }
                });
                retryTimer.start();
            }
        }
    };

    /**
     * CONNECTION_ID_OUT_OF_LIMIT or FAIL_GET_CONNECTION disconnects the vehicle and reports
     * VEHICLE_CONNECT_TIMEOUT. Any other state goes on to calibration with the loaded property.
     */
    private final ConnectionIdBusiness.ConnectionIdCallback connectionIdCallback =
            new ConnectionIdBusiness.ConnectionIdCallback() {
                @Override
                public void onResult(int state) {
                    if (state == VehicleErrorCode.CONNECTION_ID_OUT_OF_LIMIT
                            || state == VehicleErrorCode.FAIL_GET_CONNECTION) {
                        LogUtils.i(TAG, "request connectionId ：" + state);
                        // disconnectVehicle already sends a manual disconnect to the listener
                        // before onConnectFail runs, so the app can receive both a disconnect
                        // callback and a failure callback.
                        disconnectVehicle(getVehicleId());
                        QuaririaException ex = new QuaririaException();
                        ex.setErrorCode(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT);
                        ex.setErrorMsg("Get connect Id fail");
                        onConnectFail(ex);
                    } else {
                        LogUtils.i(TAG, "request connection id success ");

                        BleCalibrateHelper bleCalibrateHelper = new BleCalibrateHelper();
                        QuaririaVehicleProperty property = loadVehicleProperty(getVehicleId());
                        bleCalibrateHelper.calibrate(property, calibrateCallback);
                    }
                }
            };

    /**
     * The calibration result is only logged, and the profile upload follows whether it succeeded
     * or not.
     */
    private final GetCalibrateCallback calibrateCallback = new GetCalibrateCallback() {
        @Override
        public void onResult(int state) {
            if (state == 0) {
                LogUtils.d("Send calibrate data success ");
            } else {
                LogUtils.d(TAG, "send calibrate data fail :" + state);
            }
            PersonalBusiness.getInstance().uploadProfile(getVehicleId(), setProfileListener);
        }
    };

    /**
     * The profile upload result is only logged too, and sending the invalid keys to the vehicle
     * always follows.
     */
    private final QuaririaSetProfileListener setProfileListener = new QuaririaSetProfileListener() {
        @Override
        public void onSetProfile(String vehicleId, int state) {
            if (state == 0) {
                LogUtils.d(TAG, "set profile data success ");
            } else {
                LogUtils.d(TAG, "set profile data fail :" + state);
            }
            VehicleKeyTask.sendInvalidKeys(getVehicleId(),
                    BleStateDispatcher.getInstance().getDeviceInfo(vehicleId), invalidKeyCallback);
        }
    };

    /**
     * Last step of the chain: onVehicleConnectSuccess(true) runs whatever the status. Status 0
     * also pushes DEACTIVEINVEHICLE for the cached invalid keys, and clears the pending delete
     * entry only when that push succeeds.
     */
    KeyCheckCallback invalidKeyCallback = new KeyCheckCallback() {
        @Override
        public void onStatusCode(int status) {
            super.onStatusCode(status);
            if (status == 0) {
                LogUtils.i(TAG, "send invalid keys success");
                List<String> keyIds = VehicleCache.getInstance().getInvalidKeys(getVehicleId());

                SecureKeyManager.pushKeyStatus(getVehicleId(), keyIds,
                        NotificationOperationType.DEACTIVEINVEHICLE,
                        "success", new QuaririaListener() {
                            @Override
                            public void onSuccess() {
                                VehicleCache.getInstance().setPendingDelete(getVehicleId(), null);
                            }

                            @Override
                            public void onError(int errorCode) {
                            }
                        });

            } else {
                LogUtils.i(TAG, "send invalid keys fail :" + status);
            }
            // Success is reported to the listener before the offline counter is updated.
            onVehicleConnectSuccess(true);

            // With no network, this connection consumes one offline count. With network, the count
            // is refreshed.
            if (!NetTool.isNetOK(ContextCache.getInstance().getAppContext())) {
                OfflineCounter.forVehicle(getVehicleId()).consume();
                LogUtils.i(this, "offline connect success " +
                        OfflineCounter.forVehicle(getVehicleId()).getCount());
            } else {
                OfflineCounter.forVehicle(getVehicleId()).refreshCount();
            }
        }
    };

    /**
     * Returns 0 when an attempt starts or the vehicle is already connected. It returns 1 when the
     * precheck fails, 3001 while an attempt under 30 seconds old is still running, and 3000 for a
     * null or invalid property. Codes 1 and 3000 also go through onConnectFail, but 3001 does not.
     */
    private int connectVehicle(QuaririaVehicleProperty property) {
        if (property != null && property.isValid()) {
            final String vehicleId = property.getVehicleId();
            final Context context = ContextCache.getInstance().getAppContext();
            // CommandPrecheck requires a login, the vehicle id value, Bluetooth enabled and
            // permissions. A non-null result is the failure to report.
            final QuaririaException preEx = new CommandPrecheck()
                    .requireLogin()
                    .withValue(vehicleId)
                    .requireBleEnabled()
                    .requirePermission()
                    .validate(context);
            if (preEx != null) {
                onConnectFail(preEx);
                return 1;
            }
            LogUtils.d(TAG, "will connect vehicle : ", property.getDescription());

            // The config and saved model are updated before the already-connected check, so they
            // change even when the call returns early.
            ConfigJsonManager.updateConfig(property.getVehicleModel());

            VehicleModelStore.saveVehicleModel(property.getVehicleId(), property.getVehicleModel());

            // The start notice is sent before the early returns, so a vehicle that is already
            // connected or busy also gets it.
            VehicleAliveNotifier.connectStart(ContextCache.getInstance().getAppContext(), vehicleId);

            // 已经连接
            if (VehicleConnectManager2.getInstance().getConnector(vehicleId).connected) {
                LogUtils.e(TAG, "vehicle connected return connect success");
                // Reports success again without a new link. Passing false means the power-save
                // branch is never taken here.
                onVehicleConnectSuccess(false);
                return 0;
            }

            // 正在连接
            if ((System.currentTimeMillis()
                    - VehicleConnectManager2.getInstance().getConnector(vehicleId).connectStartTime) > 30 * 1000) {
                // An attempt that started more than 30 000 ms ago counts as stuck. For example,
                // one started 31 s ago has connecting cleared here and a new attempt proceeds,
                // while one started 10 s ago returns 3001 below.
                VehicleConnectManager2.getInstance().getConnector(vehicleId).connecting = false;
                LogUtils.d(TAG, "connect time out >  30S, Force the connection to exit");
            }

            if (VehicleConnectManager2.getInstance().getConnector(vehicleId).connecting) {
                LogUtils.e(TAG, "connecting..." + vehicleId);
                return 3001;
            }
            // 设定当前状态为联接中
            VehicleConnectManager2.getInstance().getConnector(vehicleId).
                    connectStartTime = System.currentTimeMillis();

            // Ignition and in-car flags are reset, so values left from an earlier link do not stop
            // the next passive disconnect from using a retry.
            VehicleConnectManager2.getInstance().getConnector(vehicleId).
                    igOn = false;
            VehicleConnectManager2.getInstance().getConnector(vehicleId).
                    inCar = false;

            VehicleConnectManager2.getInstance().getConnector(vehicleId).connecting = true;
            // Clearing the force flag undoes an earlier disconnectVehicle or failed key check for
            // this vehicle.
            VehicleConnectManager2.getInstance().getConnector(vehicleId).setForceDisconnect(false);

            // 保存连接车辆ID到cache
            SPHelper.getIns(ContextCache.getInstance().getAppContext())
                    .setVehicleId(vehicleId);

            // The local key check continues in keyIdCallback, which sets keyInfoId and starts the
            // scan. The online check below runs alongside it.
            VehicleKeyTask.checkLocalKey(property, keyIdCallback);

            // Only attempts with autoConnect cleared check the key online here. startAuth checks
            // it again after GATT connects, if keyInfoId is known by then.
            if (!VehicleConnectManager2.getInstance().getConnector(property.getVehicleId()).autoConnect.get()) {
                // 判断此钥匙是否在线合法
                final String checkKeyInfoId = keyInfoId;
                // The online check uses this.vehicleId, not the property's id.
                final String checkVehicleId = this.vehicleId;
                VehicleKeyTask.checkKeyOnline(checkKeyInfoId, checkVehicleId, new KeyCheckCallback() {
                    @Override
                    public void onKeyStatus(boolean success, KeyStatusBean response, QuaririaException ex) {
                        // Same handling as the check in startAuth. A success or code 4000 passes,
                        // and state 7 goes to the SecureKeyListener. Any other failure reports the
                        // server error, 2017 or 2011, may delete the key, sets the force flag and
                        // closes GATT.
                        if (success || ex.getErrorCode() == 4000) {
                            LogUtils.d(TAG, "online check key status：vehicleId == " + checkVehicleId +
                                    ", keyInfoId == " + checkKeyInfoId + "，errorCode == " + ex.getErrorCode());
                            if (success) {
                                OfflineCounter.forVehicle(getVehicleId()).refreshCount();
                            }
                        } else {
                            if (response != null && response.getKeyState() == 7) {
                                if (SecureKeyListenerHolder.getInstance().getListener() != null) {
                                    LogUtils.i(TAG, "key status is ：" + response.getKeyState());
                                    SecureKeyListenerHolder.getInstance().getListener().shouldUpdateSecureKey(checkVehicleId);
                                }
                                return;
                            }
                            if (response != null) {
                                onConnectFail(ex);
                            } else if (OkHttpException.isKeyNotExit(ex.getErrorCode())) {
                                LogUtils.d(TAG, "check key status errCode " + ex.getErrorCode());
                                onConnectFail(new QuaririaException(2017));
                            } else {
                                onConnectFail(new QuaririaException(2011));
                            }

                            if (response != null && response.getKeyState() != 1 || OkHttpException.isKeyNotExit(ex.getErrorCode())) {
                                LogUtils.d(TAG, "key is invalid disconnect");
                                KeyDeleter.deleteKey(getVehicleId());
                                DKTAHelper2.getInstance().queryDigitalKey(getVehicleId());
                            }

                            VehicleConnectManager2.getInstance().getConnector(getVehicleId()).setForceDisconnect(true);
                            LogUtils.i(TAG, "set force disconnect ：" + VehicleConnectManager2.getInstance().getConnector(getVehicleId()).isForceDisconnect());
                            BleBizConnector bleBizConnector = BleStateDispatcher.getInstance().getConnector(getVehicleId());
                            bleBizConnector.disconnectGatt();
                        }
                    }
                });
            }
        } else {
            LogUtils.e(TAG, "Vehicle information is incomplete，so can't to connect.");
            onConnectFail(new QuaririaException(QuaririaErrorCode.PARAMETER_WRONG, "Vehicle information is incomplete"));
            return 3000;
        }
        // Reaching here means the scan is waiting on the asynchronous key check, not that the
        // vehicle is connected.
        return 0;
    }

    /**
     * On success it stores the key id in memory and in SharedPreferences, prepares the BLE layer
     * for the vehicle and starts scanning. Any failure goes to onConnectFail.
     */
    private final KeyCheckCallback keyIdCallback = new KeyCheckCallback() {
        @Override
        public void onResult(boolean success, String keyId, QuaririaException ex) {
            if (success) {
                setKeyInfoId(keyId);
                SPHelper.getIns(ContextCache.getInstance().getAppContext()).setKeyId(keyId);
                // This returns the cached vehicleProperty, which connect or autoConnectVehicle set
                // on this instance, so its vehicle id is the one scanned.
                QuaririaVehicleProperty propertyVehicle = loadVehicleProperty(getVehicleId());
                if (propertyVehicle != null && propertyVehicle.isValid()) {
                    final String vehicleId = propertyVehicle.getVehicleId();
                    BleBizConnector bleBizConnector = BleStateDispatcher.getInstance().getConnector(vehicleId);
                    // Each scan gets a newly generated device UUID.
                    bleBizConnector.setDeviceUuid(QuaririaDeviceUtils.generateUUID());
                    BleStateDispatcher.getInstance().getConnector(vehicleId);

                    final Context context = ContextCache.getInstance().getAppContext();
                    LogUtils.d("BleBizConnector", "Ble connect init");
                    // The dependence context is initialised with the application context and a
                    // 1000 ms delay before the data sender is prepared for the vehicle.
                    DependenceContext.getInstance().init(context.getApplicationContext());
                    DependenceContext.getInstance().setDelay(1000L);

                    BleDataSender bleDataSender = (BleDataSender) BleServiceFactory.getInstance()
                            .getOrCreate(vehicleId);

                    bleDataSender.prepareForDevice(vehicleId);

                    BleBizConnector bleBizConnector1 = BleStateDispatcher.getInstance().getConnector(vehicleId);
                    // bleCallback is set before startScan, so GATT connect, disconnect and error
                    // events from this scan reach it.
                    bleBizConnector1.setCallbackHandler(bleCallback);

                    BleBizConnector controller1 = BleStateDispatcher.getInstance()
                            .getConnector(vehicleId);
                    controller1.startScan(propertyVehicle);
                } else {
                    LogUtils.e(TAG, "Vehicle information is incomplete，so can't to connect.");
                    onConnectFail(new QuaririaException(QuaririaErrorCode.PARAMETER_WRONG, "Vehicle information is incomplete"));
                }
            } else {
                onConnectFail(ex);
            }
        }
    };

    /**
     * Entry point for connects started by the app. It stores the property, writes the id to the
     * manager's connector, clears autoConnect and the force flag there, and returns
     * connectVehicle's code. A null property throws NullPointerException at the first getVehicleId
     * call.
     */
    public int connect(QuaririaVehicleProperty property) {

        vehicleProperty = property;
        VehicleConnectManager2.getInstance().getConnector(property.getVehicleId())
                .vehicleId = property.getVehicleId();
        AnalyticsManager.getInstance();
        VehicleConnectManager2.getInstance().getConnector(property.getVehicleId())
                .setAutoConnect(false);
        VehicleConnectManager2.getInstance().getConnector(property.getVehicleId())
                .setForceDisconnect(false);

        return connectVehicle(property);
    }

    /**
     * Works on the manager's connector for the id and clears only connecting and connected. Empty
     * ids are ignored.
     */
    public static void resetConnectStatus(String vehicleId) {
        LogUtils.d(TAG, "reduction connect status ：" + vehicleId);
        if (TextUtils.isEmpty(vehicleId)) {
            return;
        }
        VehicleConnectManager2.getInstance().getConnector(vehicleId).connecting = false;
        VehicleConnectManager2.getInstance().getConnector(vehicleId).connected = false;
    }


    /**
     * 通知车辆车身状态数据
     *
     * @param vehicleId 车辆ID
     * @param data      车辆状态数据
     */
    public void onVehicleInfoReceived(final String vehicleId, final byte[] data) {
        // Frames for another vehicle are dropped, but a null vehicleId passes this check.
        if (vehicleId != null && !vehicleId.equals(this.vehicleId)) {
            return;
        }
        final boolean connected = VehicleConnectManager2.getInstance()
                .getConnector(vehicleId).connected;
        // Data is still cached and forwarded when the vehicle is not connected, and only a log
        // line marks the case.
        if (!connected) {
            LogUtils.d(TAG, "not connected but receive vehicle information");
        }
        VehicleCache.getInstance().setStatus(vehicleId, data);
        // Status handling runs on the main thread, and only when SDKConfigManager enables vehicle
        // status. The cache is updated either way.
        if (SDKConfigManager.isEnableVehicleStatus()) {
            MainHandler.getInstance().post(() -> handleVehicleStatusData(vehicleId, data));
        }
    }

    /**
     * 连接失败处理
     */
    private void onConnectFail(QuaririaException ex) {
        // A placeholder id is used when vehicleId is empty, so the manager, sender and rule
        // lookups below still get a key.
        String vId = vehicleId;
        if (TextUtils.isEmpty(vId)) {
            vId = "unknown vehicleId";
        }

        // These flags are cleared on this instance, not through the manager. This is also what
        // lets autoConnectVehicle below pass its connecting check.
        connecting = false;
        connected = false;

        LogUtils.d(TAG, "connect fail errorCode : " + ex.getErrorCode());
        LogUtils.d(TAG, "is auto connect : " +
                VehicleConnectManager2.getInstance().getConnector(vId).autoConnect.get());
        // VEHICLE_SCAN_NO_FIND is not sent as a connect-end report. Other codes are sent as
        // strings.
        if (ex.getErrorCode() != QuaririaErrorCode.VEHICLE_SCAN_NO_FIND) {
            AnalyticsManager.getInstance().reportConnectEnd(vehicleId, "", "0",
                    ex.getErrorCode() + "");
        }

        // 清空通讯队列中的数据
        BleDataSender bleDataSender = (BleDataSender) BleServiceFactory.getInstance()
                .getOrCreate(vId);
        // Pending BLE sends are dropped, so the next attempt starts with an empty queue.
        bleDataSender.getSendQueue().clear();

        // An attempt started by the user gets the failure right away. Auto attempts report only in
        // the else branch below, so no attempt is reported twice.
        if (!VehicleConnectManager2.getInstance().getConnector(vId).autoConnect.get()) {
            ConnectVehicleDelegate.getInstance().getDefaultVehicleListener()
                    .onFailToConnectVehicle(vId, ex.getErrorCode());
        }

        ReconnectRules.getInstance().updateConnectDate(vId, false);
        // A retry needs ReconnectRules to accept the exception, manualDisconnect cleared, and
        // retries left. For example, a count of 2 leads to autoConnectVehicle, while 0 falls
        // through to reporting. The count is not lowered here.
        if (ReconnectRules.shouldReconnect(ex) && !manualDisconnect
                && ReconnectRules.getInstance().getRetryCount(vId) > 0) {
            LogUtils.i(TAG, "connect fail , start to auto connect");
            final Context context = ContextCache.getInstance().getAppContext();
            VehicleAliveNotifier.connectFailed(context, vId);
            autoConnectVehicle(loadVehicleProperty(vId));
        } else {
            LogUtils.d(TAG, "connect fail , callback to app .");
            // An auto attempt that ends here reports the original error while retries remain, or
            // AUTO_CONNECT_COUNT_LIMIT when none remain.
            if (VehicleConnectManager2.getInstance().getConnector(vId).autoConnect.get()) {
                if (ReconnectRules.getInstance().getRetryCount(vId) > 0) {
                    ConnectVehicleDelegate.getInstance().getDefaultVehicleListener()
                            .onFailToConnectVehicle(vId, ex.getErrorCode());
                } else {
                    ConnectVehicleDelegate.getInstance().getDefaultVehicleListener()
                            .onFailToConnectVehicle(vId, QuaririaErrorCode.AUTO_CONNECT_COUNT_LIMIT);
                }
            }

            // The manual-disconnect notice is skipped only for NOT_ENABLE_BLE.
            if (ex.getErrorCode() != QuaririaErrorCode.NOT_ENABLE_BLE) {
                final Context context = ContextCache.getInstance().getAppContext();
                VehicleAliveNotifier.disConnectManual(context, vId);
            }
        }
    }


    /**
     * 车辆断开处理，必要时自动重连
     *
     * @param isManual 是否主动断开
     * @param reason   断开原因
     */
    private void onVehicleDisconnected(boolean isManual, int reason) {
        // Any exception from a listener or manager call in this handler is logged here, not thrown
        // to bleCallback or disconnectVehicle.
        try {
            LogUtils.i(TAG, "onVehicleDisConnected");
            String vId = vehicleId;
            // The id in vehicleProperty takes precedence over vehicleId and is also written back
            // to vehicleId.
            if (vehicleProperty != null) {
                vId = vehicleProperty.getVehicleId();
                vehicleId = vehicleProperty.getVehicleId();
            }
            if (TextUtils.isEmpty(vId)) {
                return;
            }
            // An away-car warning is reported on every disconnect that has an id, whether manual
            // or not.
            AwayCarAlarm mAwayCarAlarm = new AwayCarAlarm();
            mAwayCarAlarm.reportWarning(vId);

            // Clears the force flag on the vehicle's connector at the start of every disconnect.
            VehicleConnectManager2.getInstance().getConnector(vId)
                    .setForceDisconnect(false);

            LogUtils.i(TAG, "when disconnect ： isIncar ：" + inCar +
                    "    is igOn：" + igOn + "  auto connect number ："
                    + ReconnectRules.getInstance().getRetryCount(vId));

            final Context context = ContextCache.getInstance().getAppContext();


            int autoRetry = ReconnectRules.getInstance().getRetryCount(vId);

            // Battery monitoring stops and the manual notice is sent after a manual disconnect,
            // while manualDisconnect is set, or when no retries remain.
            if (isManual || manualDisconnect || autoRetry <= 0) {
                VehicleConnectManager2.getInstance().stopBatteryMonitor();
                VehicleAliveNotifier.disConnectManual(context, vId);
            }

            ReconnectRules.getInstance().updateConnectDate(vId, false);
            // 如果是 断开 不处于 PS 的话，就需要把自动重连次数减一
            if (!isManual && !inCar && !igOn && autoConnect.get()) {
                // Example: with 3 retries, a drop while ignition is off, nobody is in the car and
                // autoConnect is set leaves 2 and saves the date. The same drop with igOn true
                // keeps 3.
                int newCnt = ReconnectRules.getInstance().getRetryCount(vId) - 1;
                ReconnectRules.getInstance().saveConnectDate(vId);
                ReconnectRules.getInstance().setRetryCount(vId, newCnt);
                LogUtils.i(TAG, "not in ps，and lost power，auto connect number ："
                        + newCnt);
            }

            // State is reset on the manager's connector, so the next connectVehicle passes both
            // its connected and connecting checks.
            VehicleConnectManager2.getInstance().getConnector(vId)
                    .connecting = false;
            VehicleConnectManager2.getInstance().getConnector(vId)
                    .connected = false;

            VehicleConnectManager2.getInstance().getConnector(vId)
                    .igOn = false;
            VehicleConnectManager2.getInstance().getConnector(vId)
                    .inCar = false;

            ConnectVehicleDelegate.getInstance().getDefaultVehicleListener().onDisconnectVehicle(vId, reason);

            VehicleConnectManager2.getInstance().onConnectionChanged();

            // The cached status is replaced with an empty array and the global VehicleStatus is
            // reset to 0, so data from before the drop is not reported afterwards.
            VehicleCache.getInstance().setStatus(vId, new byte[0]);

            VehicleStatus.getInstance().setStatus((byte) 0x00);

            BleBizConnector bleBizConnector =
                    BleStateDispatcher.getInstance().getConnector(vId);
            // A BLE force flag set before the drop is reported as onEnterPowerSafeMode with false
            // and then cleared.
            if (bleBizConnector.isForceDisconnect()) {
                ConnectVehicleDelegate.getInstance().getDefaultVehicleListener().onEnterPowerSafeMode(vId, false);
                bleBizConnector.setForceDisconnect(false);
            }

            AnalyticsManager.getInstance();
            AnalyticsEvents.reportDisconnect("001008002", vId, isManual);

            // With Bluetooth off, every vehicle is disconnected through the manager. The reconnect
            // below also needs Bluetooth on.
            final boolean bleEnable = BleTool.isBleEnable();
            if (!bleEnable) {
                VehicleConnectManager2.getInstance().disconnectAll();
            }

            // ble 关闭时依然要上传数据
            if (!isManual) {
                // A passive drop sends event 001008003 in addition to 001008002. A manual drop
                // returns here without reconnecting.
                AnalyticsManager.getInstance();
                AnalyticsEvents.reportDisconnect("001008003", vId, isManual);
            } else {
                LogUtils.d(TAG, "disconnect , not to auto connect");
                return;
            }

            // Three outcomes: retries left with Bluetooth on reconnects with vehicleProperty and
            // sends the auto notice; no retries left reports AUTO_CONNECT_COUNT_LIMIT and the
            // manual notice; retries left with Bluetooth off sends only the auto notice.
            if (ReconnectRules.getInstance().getRetryCount(vId) > 0 && bleEnable) {
                if (vehicleProperty != null) {
                    autoConnectVehicle(vehicleProperty);
                }
                VehicleAliveNotifier.disConnectAuto(context, vId);
            } else if (ReconnectRules.getInstance().getRetryCount(vId) <= 0) {
                ConnectVehicleDelegate.getInstance().getDefaultVehicleListener()
                               .onFailToConnectVehicle(vId, QuaririaErrorCode.AUTO_CONNECT_COUNT_LIMIT);
                LogUtils.d(TAG, "The number of automatic reconnections is 0");
                VehicleAliveNotifier.disConnectManual(context, vId);
            } else {
                VehicleAliveNotifier.disConnectAuto(context, vId);
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "onVehicleDisConnected exception：" + ex.getMessage());
        }
    }

    /**
     * 处理车辆状态数据
     *
     * @param vehicleId 当前建联车辆
     */
    private void handleVehicleStatusData(final String vehicleId, final byte[] data) {
        // Raw bytes reach the listener before any parsing, so the app receives them even when no
        // regulation is loaded.
        ConnectVehicleDelegate.getInstance().getDefaultVehicleListener()
                .onReceiveVehicleStatusData(vehicleId, data);

        // This local shadows the igOn field. The field changes only inside the regulation branch.
        boolean igOn = false;
        if (data != null) {
            // inCar comes from byte 14, the fifteenth byte. A frame of 14 bytes or fewer leaves it
            // unchanged. It is set on this instance, while igOn is set on the manager's connector.
            if (data.length >= 15) {
                inCar = data[14] == 1;
            }
        }
        // Without a valid regulation, the listener gets an empty map and igOn is not updated.
        if (VehicleInfoRegulation.get().getRegulation() != null
                && VehicleInfoRegulation.get().getRegulation().isValid()) {
            final HashMap<String, Object> vis = VehicleInfoConvertor.convert(data,
                    VehicleInfoRegulation.get().getRegulation());
            ConnectVehicleDelegate.getInstance().getDefaultVehicleListener().onReceiveVehicleInfo(vehicleId, vis);
            // The converted map is expected to hold IGR_IDT and IGP_IDT as maps with an Integer
            // under value. Either one equal to 1 means ignition on, so 0 and 1 give true.
            final int IG1 = (int) ((Map<String, Object>) vis.get("IGR_IDT")).get("value");
            final int IG2 = (int) ((Map<String, Object>) vis.get("IGP_IDT")).get("value");
            igOn = IG1 == 1 || IG2 == 1;

            // Only a change from off to on calls applyToVehicles. Later frames with ignition still
            // on do not.
            if (!VehicleConnectManager2.getInstance().getConnector(vehicleId).igOn && igOn) {
                VehicleConnectManager2.getInstance().applyToVehicles(true, vehicleId);
            }

            VehicleConnectManager2.getInstance().getConnector(vehicleId).igOn = igOn;
            final Object value = ((Map) vis.get("DKEY_ENGST_STA")).get("value");
            VehicleConnectManager2.getInstance().getConnector(vehicleId);
            // While ignition is on, each frame refreshes the connect date with the alive flag
            // true.
            if (VehicleConnectManager2.getInstance().getConnector(vehicleId).igOn) {
                ReconnectRules.getInstance().updateConnectDate(vehicleId, true);
            }
            return;
        }
        ConnectVehicleDelegate.getInstance().getDefaultVehicleListener()
                .onReceiveVehicleInfo(vehicleId, new HashMap<>());
    }

    /**
     * 蓝牙连接事件回调
     */
    private final BleCallback bleCallback = new BleCallback() {

        // Called when GATT connects. A device whose name contains OTA is reported as
        // VEHICLE_BLE_NEED_UPDATE, and connecting is cancelled instead of starting auth.
        @Override
        public void onEvent(final BleDevice2 device, final String vehicleId) {
            // The callback's id is taken only when this connector has none yet.
            if (TextUtils.isEmpty(getVehicleId())) {
                setVehicleId2(vehicleId);
            }
            // A missing device info is only logged. Auth still starts and looks it up again.
            if (BleStateDispatcher.getInstance().getDeviceInfo(vehicleId) == null) {
                LogUtils.d(TAG, "getConnectDevice() == null ");
            }

            if (device != null && com.quariria.key.util.TextUtils.isNotEmpty(device.getName())) {
                if (device.getName().contains("OTA")) {
                    Log.i(TAG, "OTA Gatt connect success");
                    ConnectVehicleDelegate.getInstance().getDefaultVehicleListener()
                            .onFailToConnectVehicle(getVehicleId(), QuaririaErrorCode.VEHICLE_BLE_NEED_UPDATE);
                    VehicleConnector connect = VehicleConnectManager2.getInstance().getConnector(getVehicleId());
                    connect.cancelConnecting(false);
                    return;
                }
            }
            LogUtils.i(TAG, "Gatt connect success ,start to BLE auth:" + vehicleId);
            startAuth();

        }

        /**
         * 实现蓝牙掉线回调方法，提示用户车子已掉线
         */
        @Override
        public void onResult(String vehicleId, boolean isActive, int statusCode) {
            // Only isActive false runs onVehicleDisconnected, with the GATT status as the reason.
            // In both cases a pending auth failure wait is then woken and the pair receiver is
            // unregistered.
            LogUtils.d(TAG, "onBleDisconnect(), isActive:"
                    + isActive + ", gattStatus:" + statusCode
                    + ", vehicleId:" + vehicleId + ", getVehicleId:" + getVehicleId());
            if (TextUtils.isEmpty(getVehicleId())) {
                setVehicleId2(vehicleId);
            }
            if (!isActive) {
                onVehicleDisconnected(false, statusCode);
            }

            // Waking retryTimer lets the delayed MCU auth failure be reported after the disconnect
            // has been handled.
            if (retryTimer != null) {
                retryTimer.notifyWaiter();
            }

            final BleBroadcastReceiverManager manager = BleBroadcastReceiverManager.getInstance();
            manager.unregisterPairReceiver();
        }

        // BLE connect errors become a QuaririaException with the same code and go through
        // onConnectFail, which may retry.
        @Override
        public void onError(int errorCode) {
            LogUtils.d(TAG, "onBleConnectFail,errorCode:" + errorCode);
            onConnectFail(new QuaririaException(errorCode));
        }

        // Starts advertising for this instance's vehicleId through bleEventSource.
        // advertisingCallback only logs the result.
        @Override
        public void onComplete() {
            bleEventSource.connect(vehicleId, advertisingCallback);
        }
    };

    /**
     * Logs whether advertising started. Neither result changes the connection state.
     */
    private final ConnectCallback advertisingCallback = new ConnectCallback() {
        @Override
        public void onResult(boolean ok) {
            if (ok) {
                LogUtils.i("start advertising success");
            } else {
                LogUtils.i("start advertising fail");
            }
        }
    };
}
