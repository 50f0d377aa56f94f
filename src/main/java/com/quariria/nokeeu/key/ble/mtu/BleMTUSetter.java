/*
 * Asks an XBleDevice for the MTU size configured in SDKConfigManager and reports the outcome
 * through BleMTUSetCallback. setMTU stores the device and callback, runs init from
 * AsyncRetryHelper, then calls onStart. On failure, onStart asks callRetry for another attempt
 * after 500 ms. If callRetry declines, it reports QuaririaException 4009.
 */
package com.quariria.nokeeu.key.ble.mtu;

import com.quariria.nokeeu.key.ble.XBleDevice;
import com.quariria.nokeeu.key.ble.base.AsyncRetryHelper;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * Asks the vehicle's BLE module for the configured MTU (SDKConfigManager.getMTUSize()).
 */
public class BleMTUSetter extends AsyncRetryHelper {

    private static final String TAG = "BleMTUSetter";
    private BleMTUSetCallback callback;

    private XBleDevice bleDevice;

    public void setMTU(XBleDevice bleDevice, BleMTUSetCallback bleMTUSetCallback) {
        this.bleDevice = bleDevice;
        this.callback = bleMTUSetCallback;
        init();
        onStart();
    }

    public BleMTUSetCallback getCallback() {
        // Without a callback, results go to a new default BleMTUSetCallback on every call, so a
        // missing callback never causes a null dereference.
        return callback == null ? new BleMTUSetCallback() : callback;
    }

    @Override
    protected int getTotalRetryTime() {
        return 0;
    }

    /**
     * A refused or failed request reports 4009 when no retry is left.
     */
    @Override
    public void onStart() {
        final int mtu = SDKConfigManager.getMTUSize();
        // A null device counts as not started, and requestMtu is never called.
        boolean started = bleDevice != null && bleDevice.requestMtu(mtu, new XBleDevice.MtuCallback() {
            @Override
            public void onMtuChanged(boolean success, int newMtu) {
                LogUtils.d(TAG, "mtu " + mtu + " -> " + newMtu + ", success = " + success);
                // Only a reported success finishes with true; newMtu is logged but not checked
                // against the requested size.
                if (success) {
                    getCallback().onResult(true, null);
                } else if (!callRetry(500L)) {
                    getCallback().onResult(false, new QuaririaException(4009));
                }
            }
        });
        // A request that could not start goes through the same path as an asynchronous failure:
        // retry if allowed, otherwise 4009.
        if (!started && !callRetry(500L)) {
            getCallback().onResult(false, new QuaririaException(4009));
        }
    }
}
