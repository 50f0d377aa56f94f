package com.quariria.key.components.dependence.ble.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.quariria.key.components.dependence.ble.gatt.callback.GattConnectCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;

import java.util.ArrayDeque;
import java.util.UUID;

/**
 * One GATT link to one device: its state and its queue of requests. All members run on the main
 * thread (DependenceContext posts the system callbacks there).
 */
@SuppressLint("MissingPermission")
public final class GattSession {

    /** A request not answered within this time fails with BleErrorMessages.TIMEOUT. */
    static final long OPERATION_TIMEOUT_MS = 5000L;

    final BleDevice2 device;
    final GattConnectCallback connectCallback;
    BluetoothGatt gatt;
    /** Services discovered and onConnected reported. */
    boolean ready;
    /** disconnect() was asked by the phone. */
    boolean activeDisconnect;
    int mtu = 23;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<GattOperation> queue = new ArrayDeque<>();
    private GattOperation current;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            failCurrent(new BleWriteException(BleErrorMessages.TIMEOUT));
        }
    };

    GattSession(BleDevice2 device, GattConnectCallback connectCallback) {
        this.device = device;
        this.connectCallback = connectCallback;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public boolean isReady() {
        return ready && gatt != null;
    }

    /** The characteristic, or null when the service or characteristic is not on the device. */
    public BluetoothGattCharacteristic getCharacteristic(String serviceUuid, String characteristicUuid) {
        if (gatt == null || serviceUuid == null || characteristicUuid == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    /** Queues the request; it starts at once when the link is idle. */
    public void enqueue(GattOperation operation) {
        queue.add(operation);
        if (current == null) {
            next();
        }
    }

    private void next() {
        while (current == null && !queue.isEmpty()) {
            GattOperation operation = queue.poll();
            if (gatt == null) {
                operation.fail(new BleWriteException(BleErrorMessages.NOT_CONNECTED));
                continue;
            }
            current = operation;
            handler.postDelayed(timeout, OPERATION_TIMEOUT_MS);
            boolean started;
            try {
                started = operation.start(gatt);
            } catch (RuntimeException e) {
                started = false;
            }
            // A synchronous answer may already have finished this operation.
            if (!started && current == operation) {
                current = null;
                handler.removeCallbacks(timeout);
                operation.fail(new BleWriteException(BleErrorMessages.GATT_FAILED));
            }
        }
    }

    /** The answer to the running request. */
    void onResult(int status, byte[] value, int newMtu) {
        GattOperation operation = current;
        if (operation == null) {
            return;
        }
        current = null;
        handler.removeCallbacks(timeout);
        operation.finish(status, value, newMtu);
        next();
    }

    private void failCurrent(BleWriteException exception) {
        GattOperation operation = current;
        current = null;
        if (operation != null) {
            operation.fail(exception);
        }
        next();
    }

    /** The link is gone: every request still waiting fails. */
    void close() {
        handler.removeCallbacks(timeout);
        GattOperation operation = current;
        current = null;
        if (operation != null) {
            operation.fail(new BleWriteException(BleErrorMessages.NOT_CONNECTED));
        }
        while (!queue.isEmpty()) {
            queue.poll().fail(new BleWriteException(BleErrorMessages.NOT_CONNECTED));
        }
        if (gatt != null) {
            gatt.close();
        }
        ready = false;
    }
}
