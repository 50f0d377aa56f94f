/*
 * Receives each matching scan result, and failure codes from TScanErrorCode.
 */
package com.quariria.key.ble.scan;

import android.bluetooth.le.ScanResult;

public interface TScanCallback {

    void onScanResult(ScanResult result);

    void onScanFailed(int err);

}
