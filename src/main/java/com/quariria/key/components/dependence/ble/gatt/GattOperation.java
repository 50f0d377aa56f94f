package com.quariria.key.components.dependence.ble.gatt;

import android.bluetooth.BluetoothGatt;

import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;

/**
 * One GATT request. Android runs one request per link at a time, so a GattSession queues them
 * and starts the next when the current one is answered (finish), refused or timed out (fail).
 */
public abstract class GattOperation {

    /**
     * Issues the request.
     *
     * @return false when the system refused it
     */
    protected abstract boolean start(BluetoothGatt gatt);

    /**
     * The answer: a GATT status, with the value for reads and the MTU for MTU requests.
     */
    protected abstract void finish(int status, byte[] value, int mtu);

    /** The request was refused, timed out or the link went down. */
    protected abstract void fail(BleWriteException exception);
}
