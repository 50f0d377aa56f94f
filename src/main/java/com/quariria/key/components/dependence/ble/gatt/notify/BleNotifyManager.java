/*
 * Routes values that a connected device pushes to the callback registered for that device address
 * and characteristic, through one process-wide instance. BleNotifyUtil registers a callback when
 * it enables updates and unregisters it on failure or stop; dispatch hands each incoming value to
 * whichever callback type is stored. Characteristic UUIDs are lower-cased on register, unregister
 * and lookup, so differing case still matches; addresses are compared exactly. All map access is
 * synchronized on the instance.
 */
package com.quariria.key.components.dependence.ble.gatt.notify;

import com.quariria.key.components.dependence.ble.gatt.callback.BleIndicateCallback2;
import com.quariria.key.components.dependence.ble.gatt.callback.BleNotifyCallback2;

import java.util.HashMap;
import java.util.Map;

/**
 * Who receives the notifications and indications of each device address and characteristic.
 */
public final class BleNotifyManager {

    private static final BleNotifyManager INSTANCE = new BleNotifyManager();

    /** address -> characteristic UUID -> BleNotifyCallback2 or BleIndicateCallback2. */
    private final Map<String, Map<String, Object>> receivers = new HashMap<>();

    private BleNotifyManager() {
    }

    public static BleNotifyManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second register for the same address and characteristic replaces the earlier receiver. The
     * inner map is created on the first characteristic of an address.
     */
    synchronized void register(String address, String characteristicUuid, Object receiver) {
        Map<String, Object> byCharacteristic = receivers.get(address);
        if (byCharacteristic == null) {
            byCharacteristic = new HashMap<>();
            receivers.put(address, byCharacteristic);
        }
        byCharacteristic.put(characteristicUuid.toLowerCase(), receiver);
    }

    synchronized void unregister(String address, String characteristicUuid) {
        Map<String, Object> byCharacteristic = receivers.get(address);
        if (byCharacteristic != null) {
            byCharacteristic.remove(characteristicUuid.toLowerCase());
        }
    }

    /** Forgets every receiver of the address. */
    public synchronized void clear(String address) {
        if (address != null) {
            receivers.remove(address);
        }
    }

    /** Hands a value the device sent to the receiver of its characteristic. */
    public void dispatch(String address, String characteristicUuid, byte[] data) {
        Object receiver;
        // Only the lookup holds the lock; the callback runs outside it, so other threads are not
        // held up while a callback runs.
        synchronized (this) {
            Map<String, Object> byCharacteristic = receivers.get(address);
            receiver = byCharacteristic == null ? null : byCharacteristic.get(characteristicUuid.toLowerCase());
        }
        // A receiver of neither type, or no receiver, drops the value without a report. The
        // indicate callback gets the UUID as passed in, not lower-cased.
        if (receiver instanceof BleNotifyCallback2) {
            ((BleNotifyCallback2) receiver).onCharacteristicChanged(data);
        } else if (receiver instanceof BleIndicateCallback2) {
            ((BleIndicateCallback2) receiver).onReceive(characteristicUuid, data);
        }
    }
}
