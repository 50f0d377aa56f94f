/*
 * Callback for a BLE notification subscription: setup success or a BleException failure, then each
 * changed characteristic value as raw bytes.
 */
package com.quariria.nokeeu.key.components.dependence.dkble.fastble.callback;

import com.quariria.nokeeu.key.components.dependence.dkble.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
