/*
 * Callbacks for a vehicle transmission's send result, received bytes and receive error; each
 * default body does nothing.
 */
package com.quariria.key.xplan.listener;

import com.quariria.key.exception.QuaririaException;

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
