package com.quariria.nokeeu.key.ble.mtu;

import com.quariria.nokeeu.key.ble.XBleDevice;
import com.quariria.nokeeu.key.ble.base.AsyncRetryHelper;

public class BleMTUSetter extends AsyncRetryHelper {

    private static final String TAG = "BleMTUSetter";
    private BleMTUSetCallback callback;

    private XBleDevice bleDevice;

    public void setMTU(XBleDevice bleDevice, BleMTUSetCallback bleMTUSetCallback) {

    }

    /**
     * Never returns null. When no callback is set, a fresh default instance is returned on each
     * call.
     */
    public BleMTUSetCallback getCallback() {
        return callback == null ? new BleMTUSetCallback() : callback;
    }


    @Override
    protected int getTotalRetryTime() {
        return 0;
    }

    @Override
    public void onStart() {

    }
}
