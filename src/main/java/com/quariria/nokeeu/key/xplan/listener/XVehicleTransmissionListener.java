/*
 * Callbacks of a vehicle transfer: send success or failure, and received bytes or a receive error.
 * Every method is empty, so a caller sees behaviour only through overrides.
 */
package com.quariria.nokeeu.key.xplan.listener;

import com.quariria.nokeeu.key.exception.QuaririaException;

public class XVehicleTransmissionListener {
    public void onSendSuccess() {
    }

    public void onReceived(byte[] data) {
    }

    public void onReceivedError(QuaririaException e) {
    }

    public void onSendFailure(QuaririaException e) {
    }
}
