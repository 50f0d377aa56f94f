/*
 * Holds a BLE device and result callback for MTU setting, built on AsyncRetryHelper with a total
 * retry time of zero.
 */
package com.quariria.key.ble.mtu;

import com.quariria.nokeeu.key.ble.XBleDevice;
import com.quariria.nokeeu.key.ble.base.AsyncRetryHelper;

public class BleMTUSetter extends AsyncRetryHelper {

    private static final String TAG = "BleMTUSetter";

    private XBleDevice bleDevice;
    private BleMTUSetCallback callback;

    public BleMTUSetCallback getCallback() {
        // Falls back to a no-op callback, so callers can call onResult without a null check.
        return callback == null ? new BleMTUSetCallback() : callback;
    }

    public void setMTU(final XBleDevice bleDevice, final BleMTUSetCallback callback) {
    }

    @Override
    protected int getTotalRetryTime() {
        return 0;
    }

    @Override
    public void onStart() {
    }

}
