/*
 * Reports scan results, a scan failure and the outcome of the connection, given as an int status
 * code.
 */
package com.quariria.nokeeu.key.multi.business.core.callback;

import android.bluetooth.le.ScanResult;

public interface DKConnectCallback {
    void onScanResult(ScanResult result);

    void onScanFailed();

    /**
     * 4 connected, 5 failed, 2 disconnected.
     */
    void onConnectResult(int status);
}
