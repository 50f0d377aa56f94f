/*
 * Receives the result of DependenceContext's MTU request: onSuccess after the new MTU is stored,
 * else onFailure.
 */
package com.quariria.key.components.dependence.ble.gatt.callback;

import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;

/**
 * Result of an MTU request.
 */
public abstract class BleCallback {

    public abstract void onSuccess();

    public abstract void onFailure(BleWriteException exception);
}
