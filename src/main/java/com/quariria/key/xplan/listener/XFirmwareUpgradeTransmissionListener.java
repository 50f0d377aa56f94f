/*
 * Reports a firmware upgrade step's outcome; both callbacks do nothing by default.
 */
package com.quariria.key.xplan.listener;

import com.quariria.key.exception.QuaririaException;

public class XFirmwareUpgradeTransmissionListener {

	public void onSuccess() {
	}

	public void onFailure(QuaririaException e) {
	}

}
