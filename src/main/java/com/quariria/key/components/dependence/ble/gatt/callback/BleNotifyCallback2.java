package com.quariria.key.components.dependence.ble.gatt.callback;

import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;

/**
 * Notifications of one characteristic: whether enabling them worked, then each value.
 */
public abstract class BleNotifyCallback2 {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleWriteException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
