/*
 * Forwards a device-match query to BleDeviceHelper.isMyDevice, passing sn as its vin argument.
 */
package com.quariria.nokeeu.key.standard.ble;

import android.bluetooth.BluetoothDevice;

import com.quariria.nokeeu.key.standard.ble.device.BleDeviceHelper;

public class BleHelper {

    public static boolean isMyDevice(String sn, String address, BluetoothDevice targetDevice) {
        return BleDeviceHelper.isMyDevice(sn, address, targetDevice);
    }
}
