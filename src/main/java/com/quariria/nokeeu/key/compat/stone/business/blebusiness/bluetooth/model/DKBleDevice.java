/*
 * Holds one scan hit as a device, its RSSI and its raw advertising bytes, all fixed at
 * construction. The ScanResult constructor substitutes an empty array when the result has no scan
 * record, so objects built that way never return a null record.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.bluetooth.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

/**
 * A device seen by a scan, with its signal strength and advertising record.
 */
public class DKBleDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    public DKBleDevice(ScanResult result) {
        this(result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? new byte[0] : result.getScanRecord().getBytes());
    }

    public DKBleDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
