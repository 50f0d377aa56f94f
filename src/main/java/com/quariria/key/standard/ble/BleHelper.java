/*
 * Public entry for matching a scanned BluetoothDevice, delegating unchanged to
 * BleDeviceHelper.isMyDevice.
 */
package com.quariria.key.standard.ble;

import android.bluetooth.BluetoothDevice;

import com.quariria.key.standard.ble.device.BleDeviceHelper;

public class BleHelper {

    public static boolean isMyDevice(String sn, String macAddress, BluetoothDevice device) {
        return BleDeviceHelper.isMyDevice(sn, macAddress, device);
    }

}
