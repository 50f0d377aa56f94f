/*
 * Callback for a BLE write: progress as current of total with the bytes just sent, or the failure.
 */
package com.quariria.nokeeu.key.ble;

import com.quariria.nokeeu.key.components.dependence.dkble.fastble.exception.BleException;

public abstract class XBleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
