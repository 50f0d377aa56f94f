/*
 * Single entry point for the secure-key SDK, where each public method hands work to a business
 * component. Callback methods wrap the caller's listener, usually in a decorator that may move the
 * result to the main thread; vehicle commands are instead wrapped so the result is reported to
 * analytics first. Every instance method is synchronized on the single instance, so calls from
 * different threads run one at a time, though the work they start may finish later elsewhere.
 * Initialization status comes from InitBusiness2, and the connection-status and local-key queries
 * check it first.
 */
package com.quariria.key;

import android.text.TextUtils;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.ble.dispatch.VehicleConnectTask;
import com.quariria.key.business.InitBusiness2;
import com.quariria.key.business.SecureKeyListenerHolder;
import com.quariria.key.business.SecureKeyManager;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.bean.QuaririaCalibrateLocation;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.business.bean.QuaririaVehicleCommand;
import com.quariria.key.business.calibrate.single.SingleModuleCalibrator;
import com.quariria.key.business.command.VehicleCommandSender;
import com.quariria.key.business.profile.PersonalBusiness;
import com.quariria.key.callback.QuaririaCalibrateListener;
import com.quariria.key.callback.QuaririaDownloadSecureKeyListener;
import com.quariria.key.callback.QuaririaGetProfileListener;
import com.quariria.key.callback.QuaririaGetSecureKeysListener;
import com.quariria.key.callback.QuaririaInitListener;
import com.quariria.key.callback.QuaririaSetProfileListener;
import com.quariria.key.config.QuaririaServerVersion;
import com.quariria.key.global.ConnectVehicleDelegate;
import com.quariria.key.listener.QuaririaConnectVehicleListener;
import com.quariria.key.listener.QuaririaSecureKeyListener;
import com.quariria.key.listener.QuaririaSendVehicleCommandListener;
import com.quariria.key.listener.QuaririaVersionInfoListener;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.util.QuaririaDeviceUtils;

import java.util.Map;

public class QuaririaSecureKeyManager {
    /**
     * Created lazily by getInstance and reused for every later call.
     */
    public static QuaririaSecureKeyManager quaririaSecureKeyManager;

    private QuaririaSecureKeyManager() {
    }

    /**
     * The method already holds the class lock, so the inner block runs under the same lock and at
     * most one instance is ever built.
     */
    public static synchronized QuaririaSecureKeyManager getInstance() {
        if (quaririaSecureKeyManager == null) {
            synchronized(QuaririaSecureKeyManager.class) {
                if (quaririaSecureKeyManager == null) {
                    quaririaSecureKeyManager = new QuaririaSecureKeyManager();
                }
            }
        }
        return quaririaSecureKeyManager;
    }
    public synchronized int getInitializationStatus() {
        return InitBusiness2.getInitStatus();
    }

    /**
     * The connector is fetched before the initialization check, so getConnector runs even when
     * 1010 is returned.
     */
    public synchronized int getVehicleConnectionStatus(String vehicleId) {
        VehicleConnector connector = VehicleConnectManager2.getInstance().getConnector(vehicleId);
        // Checks run in order: without initialization the result is 1010 whatever the id. For a
        // non-empty id that matches the connector's own id, connecting gives 3001 and connected
        // gives 0.
        if (!InitBusiness2.isInited()) {
            return 1010;
        } else if (!TextUtils.isEmpty(vehicleId)) {
            // Connecting is tested before connected, so a connector reporting both gives 3001.
            if (vehicleId.equals(connector.getVehicleId()) && connector.isConnecting()) {
                return 3001;
            } else if (vehicleId.equals(connector.getVehicleId()) && connector.isConnected()) {
                return 0;
            }
        }
        // An empty id, a connector bound to another vehicle, or one that is neither connecting nor
        // connected all end here.
        return 1;
    }
    /**
     * Returns null when the initialization status is not 0 or when no key bytes are stored for the
     * id; otherwise the stored bytes are parsed into a key.
     */
    public synchronized QuaririaSecureKey queryLocalKey(String vehicleId) {
        QuaririaSecureKey quaririaSecureKey = null;
        DKTAHelper2.getInstance();
        // getInstance returns this same singleton, so this reads the same status as calling
        // getInitializationStatus directly.
        if (getInstance().getInitializationStatus() != 0) {
            return quaririaSecureKey;
        }
        byte[] data = DKTAHelper2.readKeyBytes(vehicleId);
        if (data != null) {
            return DataConversionCenter.parseDataToQuaririaSecureKey(data);
        }
        return quaririaSecureKey;
    }

    /**
     * The result reaches the listener through MainThreadDownloadListener, so its thread follows
     * the SDK config.
     */
    public synchronized void downloadSecureKey(String tokenJson, QuaririaDownloadSecureKeyListener listener) {
        SecureKeyManager.downloadSecureKeys(tokenJson, new MainThreadDownloadListener(listener));
    }

    public synchronized void getSecureKeys(QuaririaGetSecureKeysListener listener) {
        // Keys are looked up for this device's id, taken from the same source that getDeviceId
        // exposes to callers.
        SecureKeyManager.getSecureKeys(getDeviceId(), new MainThreadSecureKeysListener(listener));
    }

    public synchronized String getDeviceId() {
        return QuaririaDeviceUtils.getDeviceId();
    }

    public synchronized void calibrate(String tokenJson, QuaririaCalibrateLocation calibrateLocation, QuaririaCalibrateListener listener) {
        // The calibrator is a shared instance; only the listener is wrapped for main-thread
        // dispatch.
        SingleModuleCalibrator.getInstance().calibrate(tokenJson, calibrateLocation, new MainThreadCalibrateListener(listener));
    }

    public synchronized void getVersionInfo(String tokenJson, QuaririaVersionInfoListener listener) {
        // A new version requester is made on each call, and the result returns through the
        // main-thread wrapper.
        new QuaririaServerVersion().requestVersionFromServer(tokenJson, new MainThreadVersionInfoListener(listener));
    }

    public synchronized void connectVehicle(String vehicleId) {
        // Takes no listener; progress is reported through whatever setConnectionListener
        // registered.
        VehicleConnectTask.connectVehicle(vehicleId);
    }

    public synchronized void disconnectVehicle(String vehicleId) {
        // The connector is chosen by vehicle id and is also given that id to disconnect.
        VehicleConnectManager2.getInstance().getConnector(vehicleId).disconnectVehicle(vehicleId);
    }


    public synchronized void initSecureKey(String authCodeJson, QuaririaInitListener listener) {
        // The result code reaches the listener through MainThreadInitListener.
        InitBusiness2.getInstance().init2(authCodeJson, new MainThreadInitListener(listener));
    }


    public synchronized void logout() {
        // Every vehicle connection is cleared first, then the initialization state is reset.
        VehicleConnectManager2.getInstance().clearAllConnections();
        InitBusiness2.getInstance();
        InitBusiness2.resetInited();
    }


    public synchronized void sendVehicleCommand(QuaririaVehicleCommand command, QuaririaSendVehicleCommandListener listener) {
        VehicleCommandSender.getInstance();
        // The command goes along with the listener so the analytics report can name its ECU and
        // value before the caller is told.
        VehicleCommandSender.sendVehicleCommand(command, new AnalyticsCommandListener(command, listener));
    }

    public synchronized void queryProfile(String tokenJson, QuaririaGetProfileListener listener) {
        PersonalBusiness.getInstance();
        // getProfile is reached statically, while setProfile below goes through the instance; both
        // wrap the listener for main-thread dispatch.
        PersonalBusiness.getProfile(tokenJson, new MainThreadProfileListener(listener));
    }

    public synchronized void setProfile(String tokenJson, Map<Integer, Boolean> profileInfo, QuaririaSetProfileListener listener) {
        // profileInfo maps integer keys to Boolean flags and is passed on as given.
        PersonalBusiness.getInstance().updateProfile(tokenJson, profileInfo, new MainThreadSetProfileListener(listener));
    }


    public synchronized void setCommonListener(QuaririaSecureKeyListener listener) {
        // Listeners set here go to shared holders and cover all later events, not one call; they
        // are not wrapped for main-thread dispatch.
        SecureKeyListenerHolder.getInstance().setListener(listener);
    }

    public synchronized void setConnectionListener(QuaririaConnectVehicleListener listener) {
        // Connection events from connectVehicle and disconnectVehicle go to this listener, which
        // is not wrapped for main-thread dispatch.
        ConnectVehicleDelegate.getInstance().setVehicleListener(listener);
    }
}
