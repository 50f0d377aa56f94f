/*
 * Holds one VehicleConnector per vehicle id in a lazy cache and applies operations across all of
 * them: counting connected ones, posting delayed authentication, resetting connect status and
 * clearing login state. onConnectionChanged uses the connected count to start the keep-alive
 * timer. When none remain connected, it stops the timer along with the pair and switch receivers
 * and advertising. A battery-change receiver is registered and unregistered against the
 * DependenceContext context, and its paused flag records whether it is currently registered.
 */
package com.quariria.key.business.auth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quariria.key.alive.KeepAliveTimer;
import com.quariria.key.ble.BleBroadcastReceiverManager;
import com.quariria.key.ble.connect.BleAdvertisingStarter;
import com.quariria.key.ble.receiver.DeviceEventReceiver;
import com.quariria.key.business.KeyDeleter;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.cache.AccountCache2;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.ble.gatt.DependenceContext;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.lazy.LazyCache;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VehicleConnectManager2 extends LazyCache {

    private static volatile VehicleConnectManager2 instance;
    /**
     * Started by onConnectionChanged while one or more vehicles are connected, and stopped when
     * none are.
     */
    private KeepAliveTimer aliveManager;
    /**
     * Battery-change receiver; its paused flag is true while it is registered.
     */
    private DeviceEventReceiver batteryReceiver;

    private VehicleConnectManager2() {
        aliveManager = new KeepAliveTimer();
        batteryReceiver = new DeviceEventReceiver();
    }

    public static VehicleConnectManager2 getInstance() {
        if (null == instance) {
            synchronized (VehicleConnectManager2.class) {
                if (null == instance) {
                    instance = new VehicleConnectManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Counts cache values that are VehicleConnector instances reporting isConnected; the
     * instanceof check also skips null values.
     */
    private int countConnectedVehicles() {
        Set<Map.Entry<String, VehicleConnector>> set = getCache().entrySet();
        Iterator<Map.Entry<String, VehicleConnector>> iterator = set.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, VehicleConnector> entry = iterator.next();
            Object value = entry.getValue();
            if (value instanceof VehicleConnector) {
                if (((VehicleConnector) value).isConnected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Gives every cached connector the same withAuth flag and vehicleId, not the connector's own
     * id.
     */
    public void applyToVehicles(boolean withAuth, String vehicleId) {
        Set<Map.Entry<String, VehicleConnector>> set = getCache().entrySet();
        Iterator<Map.Entry<String, VehicleConnector>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, VehicleConnector> entry = iterator.next();
            Object value = entry.getValue();
            if (value instanceof VehicleConnector) {
                ((VehicleConnector) value).postDelayedAuth(withAuth, vehicleId);
            }
        }
    }

    /**
     * 重置各车辆的连接状态
     */
    public void disconnectAll() {
        Set<Map.Entry<String, VehicleConnector>> set = getCache().entrySet();
        Iterator<Map.Entry<String, VehicleConnector>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, VehicleConnector> entry = iterator.next();
            Object value = entry.getValue();
            if (value instanceof VehicleConnector) {
                // The reset goes through the static method by id, and the connectors stay in the
                // cache.
                VehicleConnector.resetConnectStatus(((VehicleConnector) value).getVehicleId());
            }
        }
    }

    public void onConnectionChanged() {
        LogUtils.i("VehicleConnectManager", "connected vehicle count：" + countConnectedVehicles());
        // With zero connected, the pair and BLE-switch receivers, advertising and the keep-alive
        // timer are shut down; otherwise start is called on the timer on every change.
        if (countConnectedVehicles() == 0) {
            BleBroadcastReceiverManager.getInstance().unregisterPairReceiver();
            BleBroadcastReceiverManager.getInstance().unregisterBleSwitchReceiver();
            BleAdvertisingStarter.getInstance().stop();
            aliveManager.stop();
        } else {
            Context context = ContextCache.getInstance().getAppContext();
            aliveManager.start(
                    null == context ?
                            ContextCache.getInstance().getAppContext() : context);
        }
    }

    /**
     * 清除所有登录信息
     */
    public void clearAllConnections() {
        // Keep-alive is re-enabled on each connector before all keys are cleared and the stored
        // SDK login token is set to an empty string and saved.
        Set<Map.Entry<String, VehicleConnector>> set = getCache().entrySet();
        Iterator<Map.Entry<String, VehicleConnector>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, VehicleConnector> entry = iterator.next();
            Object value = entry.getValue();
            if (value instanceof VehicleConnector) {
                ((VehicleConnector) value).enableAlive();
            }
        }
        KeyDeleter.clearAllKeys();
        // A failure while loading or saving the account cache is only logged; the connector and
        // key steps above have already run.
        try {
            AccountCache2
                    .getInstance()
                    .loadIfKeyChanged(
                            ContextCache.getInstance()
                                    .getAppContext()
                    )
                    .setSdkLoginToken("")
                    .onSave(ContextCache.getInstance().getAppContext());
        } catch (Exception e) {
            LogUtils.d(e.toString());
        }
    }

    public void stopBatteryMonitor() {
        // Unregisters only when no vehicle is connected, a receiver and a context exist, and the
        // paused flag shows that startBatteryMonitor registered it. The flag matters because
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered.
        if (countConnectedVehicles() > 0) {
            return;
        }
        if (null == batteryReceiver) {
            return;
        }
        Context context = DependenceContext.getInstance().getContext();
        if (context == null || !batteryReceiver.isPaused()) {
            return;
        }
        // Cleared so that a later startBatteryMonitor registers the receiver again.
        batteryReceiver.setPaused(false);
        context.unregisterReceiver(batteryReceiver);
    }

    public void startBatteryMonitor() {
        if (null == batteryReceiver) {
            batteryReceiver = new DeviceEventReceiver();
        }
        // A true flag means the receiver is already registered, so it is not registered twice.
        if (batteryReceiver.isPaused()) {
            return;
        }
        Context context = DependenceContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        // Set before registering; stopBatteryMonitor checks this flag and unregisters from the
        // same DependenceContext context.
        batteryReceiver.setPaused(true);
        context.registerReceiver(batteryReceiver, filter);
    }


    /**
     * The connector of the vehicle id, created the first time (callers name getOrCreate so).
     */
    public VehicleConnector getConnector(String vehicleId) {
        // The same lookup as getOrCreate, with the cast done here.
        return (VehicleConnector) getOrCreate(vehicleId);
    }

    /**
     * Factory used by the lazy cache; it gives a fresh VehicleConnector for each new vehicle id.
     */
    @Override
    public Object create() {
        return new VehicleConnector();
    }
}
