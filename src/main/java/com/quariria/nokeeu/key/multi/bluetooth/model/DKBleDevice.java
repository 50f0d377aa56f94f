/*
 * Keeps only the BluetoothDevice from a scan result, dropping the signal and advertisement data,
 * so a connection can be opened to it later.
 */
package com.quariria.nokeeu.key.multi.bluetooth.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

public class DKBleDevice {
    private final BluetoothDevice device;

    public DKBleDevice(ScanResult scanResult) {
        this.device = scanResult.getDevice();
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
