package com.quariria.key.components.dependence.ble.gatt.callback;

import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;

/**
 * Result of a characteristic write. With split writes, onWriteSuccess is called once per chunk
 * (current counts from 1 to total).
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleWriteException exception);
}
