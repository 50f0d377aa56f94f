/*
 * Receives the outcome of an MTU change; onResult does nothing unless a subclass overrides it.
 */
package com.quariria.nokeeu.key.ble.mtu;

import com.quariria.nokeeu.key.exception.QuaririaException;

public class BleMTUSetCallback {

    public void onResult(boolean isSuccess, QuaririaException e) {
        /** to be overrode */
    }

}
