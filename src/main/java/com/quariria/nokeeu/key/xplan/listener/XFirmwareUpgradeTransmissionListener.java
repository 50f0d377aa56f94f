/*
 * Callbacks that end a firmware upgrade transfer; both methods do nothing unless a subclass
 * overrides them.
 */
package com.quariria.nokeeu.key.xplan.listener;

import com.quariria.nokeeu.key.exception.QuaririaException;

public class XFirmwareUpgradeTransmissionListener {
    public void onSuccess() {
    }

    public void onFailure(QuaririaException e) {
    }
}
