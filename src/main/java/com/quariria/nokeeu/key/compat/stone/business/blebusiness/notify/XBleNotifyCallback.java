/*
 * Notify callback that reports enable success (code 0) or failure (code 4009) to an
 * OpenNotifyCallback, and only logs incoming characteristic data as hex without forwarding it.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.notify;

import com.quariria.nokeeu.key.components.dependence.dkble.fastble.callback.BleNotifyCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.fastble.exception.BleException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.tools.ByteTools;

public class XBleNotifyCallback extends BleNotifyCallback {

    private final OpenNotifyCallback callback;
    private final String vin;

    XBleNotifyCallback(String vin, OpenNotifyCallback callback) {
        this.vin = vin;
        this.callback = callback;
    }

    /**
     * A null callback from construction is replaced by a fresh default instance on each call.
     */
    public OpenNotifyCallback getCallback() {
        return callback == null ? new OpenNotifyCallback() : callback;
    }

    @Override
    public void onNotifySuccess() {
        LogUtils.d(TAG, "onNotifySuccess");
        getCallback().onStartNotifyResult(true, new QuaririaException(0));
    }

    @Override
    public void onNotifyFailure(BleException exception) {
        LogUtils.d(TAG, "onNotifyFailure");
        getCallback().onStartNotifyResult(false, new QuaririaException(4009));
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        // This is a verbose-level log only; unlike the DK callbacks, no receiver is looked up
        // here.
        LogUtils.v(TAG, "onCharacteristicChanged " + ByteTools.hexBytes2String(data));
    }

    /**
     * Although declared after the methods, this instance field is set during construction, before
     * any callback can log.
     */
    private final String TAG = "XBleNotifyCallback";
}
