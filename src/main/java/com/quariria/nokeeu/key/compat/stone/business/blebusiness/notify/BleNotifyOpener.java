/*
 * Opens BLE notifications for one device and VIN and reports a single outcome to the caller,
 * retrying on failure. openNotify checks its arguments, stores device, VIN and caller callback,
 * then calls init and onStart, which posts the real setNotify request 50 ms later on the main
 * handler. The notify and indicate callbacks both report into innerCallback, which forwards
 * success or asks the retry base for another attempt. stopNotify releases retry state before
 * turning notifications off.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.notify;

import android.text.TextUtils;

import com.quariria.nokeeu.key.ble.BleApi;
import com.quariria.nokeeu.key.ble.XBleDevice;
import com.quariria.nokeeu.key.ble.base.AsyncRetryHelper;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.key.tools.DKString;
import com.quariria.nokeeu.key.tools.MainHandler;

/**
 * 蓝牙通知开启的最外层控制，失败时重试
 */
public class BleNotifyOpener extends AsyncRetryHelper {
    /**
     * Shared sink for both DK callbacks. Success is passed outward with code 0. Failure goes to
     * callRetry with a 1000 ms delay, and only when that declines is the caller told false with
     * code 4015.
     */
    private final OpenNotifyCallback innerCallback = new OpenNotifyCallback() {
        @Override
        public void onStartNotifyResult(boolean isNotified, QuaririaException openStatus) {
                if (isNotified) {
                    getOutCallback().onStartNotifyResult(true, new QuaririaException(0));
                } else {
                    if (callRetry(1000L)) {
                        LogUtils.d(TAG, "打开通知失败，重试一次");
                    } else {
                        LogUtils.d(TAG, "打开通知失败，返回结果");
                        getOutCallback().onStartNotifyResult(false, new QuaririaException(4015));
                    }
                }
        }
    };

    private static final String TAG = "BleNotifyOpener";
    private OpenNotifyCallback outCallback;
    private XBleDevice bleDevice;
    private String vin;
    private final DKBleNotifyCallback dkBleNotifyCallback = new DKBleNotifyCallback(innerCallback);
    private final DKBleIndicateCallback dkBleIndicateCallback= new DKBleIndicateCallback(innerCallback);

    /**
     * Falls back to a fresh default callback, so a result that arrives before outCallback is
     * assigned does not hit null.
     */
    private OpenNotifyCallback getOutCallback() {
        return outCallback == null ? new OpenNotifyCallback() : outCallback;
    }

    @Override
    public void onStart() {
        MainHandler.getInstance().postDelayed(this::openNotify, 50L);
    }

    @Override
    protected int getTotalRetryTime() {
        return 0;
    }

    public void openNotify(XBleDevice bleDevice, String vin, OpenNotifyCallback callback) {
        LogUtils.d(TAG, "try openNotify() " + DKString.captchaString(vin));
        // 参数检查
        if (callback == null) {
            throw new IllegalArgumentException("callback is null ");
        }
        // Bad input is reported through the callback with code 3000, without storing anything or
        // starting the flow.
        if (TextUtils.isEmpty(vin)||bleDevice == null) {
            callback.onStartNotifyResult(false,new QuaririaException(3000));
            return;
        }
        // 赋值
        this.outCallback = callback;
        this.bleDevice = bleDevice;
        this.vin = vin;
        // 业务开始
        init();
        onStart();
    }


    public void stopNotify(XBleDevice device) {
        LogUtils.d(TAG, "try to stopNotify");
        // 停止定时器，防止重试开通知
        release();
        BleApi.getInstance().setNotify(device,false,null,null);
    }

    private void openNotify() {
        dkBleNotifyCallback.setVin(vin);
        dkBleIndicateCallback.setVin(vin);
        BleApi.getInstance().setNotify(bleDevice,true, dkBleNotifyCallback, dkBleIndicateCallback);
    }

}
