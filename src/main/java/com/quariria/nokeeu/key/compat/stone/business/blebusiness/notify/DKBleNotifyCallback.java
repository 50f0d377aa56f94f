/*
 * Notify-mode counterpart of the indicate callback. Enable success reports code 0 and failure
 * reports code 4009 to the OpenNotifyCallback, and each received packet goes to the receiver
 * manager's entry for the stored VIN.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.notify;

import com.quariria.nokeeu.key.components.dependence.dkble.fastble.callback.BleNotifyCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.fastble.exception.BleException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.protocol.BleDataReceiverManager;

/***
 * 自定义的蓝牙通知回调
 */
public class DKBleNotifyCallback extends BleNotifyCallback {

    private final OpenNotifyCallback callback;
    private static final String TAG = "NotifyCallback";
    private String vin;

    DKBleNotifyCallback(OpenNotifyCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns a fresh default callback when none was given, which avoids a null dereference in the
     * result methods.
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
        LogUtils.d(TAG, "onNotifyFailure, " + exception.getDetail());
        getCallback().onStartNotifyResult(false, new QuaririaException(4009));
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        // Uses the VIN last passed to setVin as the lookup key, so the opener sets it before
        // enabling notifications.
        BleDataReceiverManager.getInstance().get(vin).onReceivePack(data, vin);
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
