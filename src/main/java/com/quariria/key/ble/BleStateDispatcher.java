/*
 * Keeps one BleBizConnector per vehicle key in the cache inherited from LazyCache, filled on first
 * lookup through create(). It fans Bluetooth events out to every cached connector: device
 * connected, reset, pairing data and closed. Only the connected event is filtered, through
 * BleBizConnector.isTargetDevice; the other three reach every connector. The dispatcher is a
 * process-wide singleton built with double-checked locking.
 */
package com.quariria.key.ble;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.lazy.LazyCache;

import java.util.Map;

/**
 * Ble状态分发
 * <p>
 * 向各车辆连接器分发蓝牙连接、数据和关闭事件
 */
public class BleStateDispatcher extends LazyCache<BleBizConnector> {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * dispatcher.
     */
    private static volatile BleStateDispatcher instance = null;

    private BleStateDispatcher() {
    }

    /**
     * Supplies the connector for a key that has none yet. It receives no key, so a new connector
     * is not given its vehicle id here.
     */
    @Override
    protected final BleBizConnector create() {
        return new BleBizConnector();
    }

    /**
     * The connector of the vehicle, made on first use.
     */
    public final BleBizConnector getConnector(String vehicleId) {
        // Looks up the same cache as getDispatcherByVin, so both return the same connector for the
        // same string.
        return getOrCreate(vehicleId);
    }

    /**
     * The connector of the vehicle; connectors are keyed by the id the caller connects with,
     * which analytics passes as the vin.
     */
    public final BleBizConnector getDispatcherByVin(String vin) {
        return getOrCreate(vin);
    }


    /**
     * A null or empty id returns null without touching the cache. Otherwise a connector is created
     * if needed, and its device, when present, is stamped with the id as its uuid. Null is
     * returned when the connector has no device yet.
     */
    public static BleDevice2 getDeviceInfo(String vehicleId) {
        if (TextUtils.isEmpty(vehicleId)) {
            return null;
        }
        BleDevice2 bleDevice2 = getInstance().getOrCreate(vehicleId).getBleDevice();
        if (bleDevice2 != null) {
            bleDevice2.setUuid(vehicleId);
        }
        return bleDevice2;
    }

    public static BleStateDispatcher getInstance() {
        if (null == instance) {
            synchronized (BleStateDispatcher.class) {
                if (null == instance) {
                    instance = new BleStateDispatcher();
                }
            }
        }
        return instance;
    }

    public final void notifyDeviceConnected(BluetoothDevice device) {

        // isTargetDevice depends only on the device, not on the entry, so it gives the same answer
        // on every pass: either every connector gets the event or none does.
        for (Map.Entry<String, BleBizConnector> entry : getCache().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof BleBizConnector) {
                //判断是不是目标设备
                if (!BleBizConnector.isTargetDevice(device)) {
                    continue;
                }
                BleBizConnector connector = (BleBizConnector) value;
                connector.onDeviceConnected(device);
            }
        }
    }

    /**
     * Asks each cached connector to try auto-connecting again; connectors not yet created are not
     * affected.
     */
    public final void notifyReset() {

        for (Map.Entry<String, BleBizConnector> entry : getCache().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof BleBizConnector) {
                BleBizConnector connector = (BleBizConnector) value;
                connector.tryAutoConnect();
            }
        }
    }

    /**
     * Pairing data goes unfiltered to every connector, which must decide for itself whether the
     * device is its own.
     */
    public final void notifyData(BluetoothDevice device, String data) {

        for (Map.Entry<String, BleBizConnector> entry : getCache().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof BleBizConnector) {
                BleBizConnector connector = (BleBizConnector) value;
                connector.onPairingBroadcast(device, data);
            }
        }
    }

    /**
     * Each cached connector is told that its connection failed.
     */
    public final void notifyClosed() {
        for (Map.Entry<String, BleBizConnector> entry : getCache().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof BleBizConnector) {
                BleBizConnector connector = (BleBizConnector) value;
                connector.handleConnectFailure();
            }
        }
    }

}
