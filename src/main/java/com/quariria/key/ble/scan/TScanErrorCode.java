/*
 * Codes start at 101, so TBleScanPresenter passes them on to targets instead of treating them as
 * internal.
 */
package com.quariria.key.ble.scan;

public class TScanErrorCode {

    public static final int SCAN_FAIL_INVALID_PARAMETER = 101;
    public static final int SCAN_FAIL_BLE_DISABLE = 102;
    public static final int SCAN_FAIL_BLE_NOT_SUPPORT = 103;

    public static final int SCAN_FAIL_TIMEOUT = 201;

}
