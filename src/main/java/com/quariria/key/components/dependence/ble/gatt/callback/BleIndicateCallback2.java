package com.quariria.key.components.dependence.ble.gatt.callback;

import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;

/**
 * Indications of one characteristic: whether enabling them worked, then each value with the
 * characteristic's UUID.
 */
public abstract class BleIndicateCallback2 {

    public abstract void onIndicateSuccess();

    public abstract void onIndicateFailure(BleWriteException exception);

    public abstract void onReceive(String uuid, byte[] data);
}
