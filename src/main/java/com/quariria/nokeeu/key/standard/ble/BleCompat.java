/*
 * Reads fields from raw BLE scan bytes by locating the first structure whose length byte is 0x16
 * and type byte is 0xFF. The 20 bytes after that header are the device data, and bytes 16 to 19 of
 * it form the pairing random number. The byte at offset 0x16 from the length byte is returned as
 * RTC clock info.
 */
package com.quariria.nokeeu.key.standard.ble;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.tools.ByteTools;

public class BleCompat {
    private static final int PAIR_CODE_SIGN = 0x10;
    private static final int DATA_SIGN = 0xFF;
    private static final int DATA_LENGTH = 0x16;

    /**
     * Copies the 20 bytes after the first matching header. The loop bound keeps the copy inside
     * scanData: with 30 bytes, i runs from 0 to 8.
     */
    private static byte[] deviceData(byte[] scanData) {
        byte[] deviceData = new byte[20]; // 未获取到deviceData -> 数据全为0
        int dataLength = scanData.length;
        for(int i=0; i + 2 + deviceData.length <= dataLength; i++) {
            if(scanData[i] == DATA_LENGTH && (scanData[i+1]&0xFF) == DATA_SIGN) {
                System.arraycopy(scanData, i+2, deviceData, 0, 20);
                LogUtils.d(BleCompat.class, "scanDeviceData==[" + ByteTools.hexBytes2String(deviceData) + "]==" + (scanData[i+1]&0xFF));
                break;
            }
        }
        return deviceData;
    }

    public static byte[] getDeviceRandomNum(byte[] scanData) {
        byte[] btPin = new byte[4];
        byte[] deviceData = deviceData(scanData);

        // PAIR_CODE_SIGN serves as an offset here: with the header at index 5, btPin takes
        // scanData[23] to scanData[26]. If no header was found, btPin is all zeros.
        System.arraycopy(deviceData, PAIR_CODE_SIGN, btPin, 0, btPin.length);

        LogUtils.d(BleCompat.class, "btPin==:" + ByteTools.hexBytes2String(btPin));
        return btPin;
    }

    public static byte readRTCClockInfo(byte[] scanData){
        byte readRtcClockByte = 0;
        int dataLength = scanData.length;
        // Reads scanData[i + 22], the last byte covered by a length of 0x16 counted from index i +
        // 1. The strict bound keeps that index in range, and the method returns 0 if nothing
        // matches.
        for(int i=0; i + DATA_LENGTH < dataLength; i++) {
            if(scanData[i] == DATA_LENGTH && (scanData[i+1]&0xFF) == DATA_SIGN) {
                readRtcClockByte = scanData[i+DATA_LENGTH];
                LogUtils.d(BleCompat.class, "scanDeviceData==[" + readRtcClockByte + "]==" + (scanData[i+1]&0xFF));
                break;
            }
        }
        return readRtcClockByte;
    }
}
