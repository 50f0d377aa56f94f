package com.quariria.nokeeu.key.ble;

import com.quariria.nokeeu.key.components.dependence.dkble.fastble.callback.BleIndicateCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.fastble.callback.BleNotifyCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.fastble.exception.BleException;

/**
 * GATT operations on a connected {@link XBleDevice}.
 */
public class BleApi {
    private static final BleApi instance = new BleApi();

    private BleApi() {
    }

    public static BleApi getInstance() {
        return instance;
    }

    public void setNotify(XBleDevice device, boolean enable, BleNotifyCallback notifyCallback, BleIndicateCallback indicateCallback) {
        if (device == null || !device.enableNotify(enable, notifyCallback, indicateCallback)) {
            BleException exception = new BleException(BleException.ERROR_CODE_OTHER, "notify characteristic not available");
            if (enable && notifyCallback != null) {
                notifyCallback.onNotifyFailure(exception);
            } else if (enable && indicateCallback != null) {
                indicateCallback.onIndicateFailure(exception);
            }
        }
    }

    public void writeData(XBleDevice device, byte[] data, XBleWriteCallback callback) {
        if (device == null || !device.isConnected() || !device.write(data, callback)) {
            if (callback != null) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "write not possible"));
            }
        }
    }
}
