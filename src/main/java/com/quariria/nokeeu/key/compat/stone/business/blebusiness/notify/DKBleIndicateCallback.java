/*
 * Indicate-mode BLE callback: it reports whether indications were enabled to an
 * OpenNotifyCallback, with code 0 or 4009, and routes incoming characteristic data to the receiver
 * registered for its VIN.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.notify;

import com.quariria.nokeeu.key.components.dependence.dkble.fastble.callback.BleIndicateCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.fastble.exception.BleException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.protocol.BleDataReceiverManager;

/***
 * 自定义的 Indicate 蓝牙通知回调
 */
public class DKBleIndicateCallback extends BleIndicateCallback {
    private static final String TAG = "IndicateCallback";

    private String vin;


    private OpenNotifyCallback callback;

    DKBleIndicateCallback(OpenNotifyCallback callback) {
        this.callback = callback;
    }

    /**
     * A null callback given at construction is replaced by a fresh default instance, so the result
     * methods never dereference null.
     */
    public OpenNotifyCallback getCallback() {
        return callback == null ? new OpenNotifyCallback() : callback;
    }

    @Override
    public void onIndicateSuccess() {
        LogUtils.d(TAG, "onIndicateSuccess");
        getCallback().onStartNotifyResult(true, new QuaririaException(0));
    }

    @Override
    public void onIndicateFailure(BleException exception) {
        LogUtils.d(TAG, "onIndicateFailure:" + exception.toString());
        getCallback().onStartNotifyResult(false, new QuaririaException(4009));
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        // setVin must be called before data arrives, because the VIN is both the receiver lookup
        // key and the value passed along with the packet.
        BleDataReceiverManager.getInstance().get(vin).onReceivePack(data, vin);
    }

    void setVin(String vin) {
        this.vin = vin;
    }
}
