package com.quariria.key.components.dependence.ble.gatt.callback;

/**
 * Result of a characteristic read: the value, or a timeout when no value came.
 */
public abstract class ReadCallback {

    public abstract void onTimeout();

    public abstract void onData(byte[] data);
}
