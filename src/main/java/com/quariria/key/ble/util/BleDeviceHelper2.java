/*
 * Decides whether a scanned Bluetooth device belongs to a vehicle by comparing the device name,
 * minus a prefix-length head, with the vehicle's stored BLE name.
 */
package com.quariria.key.ble.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.components.implementation.log.LogUtils;

@SuppressLint("MissingPermission")
public final class BleDeviceHelper2 {

    public static boolean matchesDevice(QuaririaVehicleProperty vehicle, BluetoothDevice device) {
        if (device == null || TextUtils.isEmpty(vehicle.getVehicleId())) {
            LogUtils.e("BleDeviceHelper", "BleDevice or vehicleId is null ！！！");
            return false;
        }
        String prefix = vehicle.getConnectConfig().getBleNamePrefix();
        // Names of ten characters or fewer never match, so a match needs a name of at least eleven
        // characters.
        if (TextUtils.isEmpty(device.getName()) || device.getName().length() <= 10) {
            return false;
        }
        String bleName = device.getName();
        // Drops as many leading characters as the prefix has, before checking which head the name
        // starts with; with a 3-character prefix, "ABC1234567890" leaves "1234567890" for the
        // comparison.
        String name = bleName.substring(prefix.length());
        if (!bleName.startsWith(prefix) && !bleName.startsWith("OTA")) {
            return false;
        }
        boolean result = vehicle.getBleName().equals(name);
        if (result) {
            LogUtils.i("BleDeviceHelper", "vehicleId = " + vehicle.getVehicleId(), "bleName = " + device.getName(), "preName = " + vehicle.getConnectConfig().getBleNamePrefix());
        }
        return result;
    }

}
