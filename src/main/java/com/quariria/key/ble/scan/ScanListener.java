/*
 * Receives a scan's matching result or its integer failure code.
 */
package com.quariria.key.ble.scan;

import android.bluetooth.le.ScanResult;

public interface ScanListener {
    void onScanResult(ScanResult result);
    void onScanFailed(int errorCode);
}
