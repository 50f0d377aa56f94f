/*
 * Pulls fields out of raw BLE scan bytes by finding a record whose length byte is 22 and whose
 * type byte is 0xFF. deviceData copies the 20 bytes after those two, getDeviceRandomNum takes
 * bytes 16 to 19 of that block, and readRTCClockInfo reads the byte right after it.
 */
package com.quariria.key.standard.ble;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

public class BleCompat {

    private static final int DATA_LENGTH = 22;
    private static final int DATA_SIGN = 0xFF;
    private static final int PAIR_CODE_SIGN = 0x10;

    /**
     * Scans every offset, not only record boundaries, and stops at the first match; if none fits,
     * the all-zero 20-byte array is returned. Example: a 30-byte input with 22, 0xFF at index 3
     * passes 3 + 2 + 20 <= 30 and yields bytes 5 to 24.
     */
    private static byte[] deviceData(byte[] data) {
        byte[] deviceData = new byte[20];
        for (int i = 0; i < data.length; i++) {
            byte dataLenght = data[i];
            if (DATA_LENGTH == dataLenght && i + 2 + deviceData.length <= data.length) {
                int nextFlage = (data[i + 1] & 0xff);
                if (nextFlage == DATA_SIGN) {
                    System.arraycopy(data, i + 2, deviceData, 0, deviceData.length);
                    LogUtils.d(BleCompat.class
                            , "scanDeviceData==[" + ByteTools.hexBytes2String(deviceData) + "]=="
                                    + nextFlage);
                    break; // found the device data
                }
            }
        }
        return deviceData;
    }

    public static byte[] getDeviceRandomNum(byte[] scanResult) {

        byte[] data = deviceData(scanResult);
        byte[] btPin = new byte[4];
        System.arraycopy(data, PAIR_CODE_SIGN, btPin, 0, btPin.length);
        LogUtils.d(BleCompat.class, "btPin==:" + ByteTools.hexBytes2String(btPin));
        return btPin;
    }

    public static byte readRTCClockInfo(byte[] scanResult) {
        byte clockType = 0;
        for (int i = 0; i < scanResult.length; i++) {
            byte dataLenght = scanResult[i];
            // i + 22 must be a valid index, one byte past deviceData's block; with no match the
            // result is 0.
            if (DATA_LENGTH == dataLenght && i + 22 < scanResult.length) {
                int nextFlage = (scanResult[i + 1] & 0xff);
                if (nextFlage == DATA_SIGN) {
                    clockType = scanResult[i + 22];
                    LogUtils.d(BleCompat.class
                            , "scanDeviceData==[" + clockType + "]=="
                                    + nextFlage);
                    break; // found the clock info
                }
            }
        }
        return clockType;
    }
}
