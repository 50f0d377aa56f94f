/*
 * Finds, through the system BluetoothManager, the Bluetooth device that matches a given vin and
 * mac, either among the adapter's bonded devices or among devices with an open GATT connection.
 * Both lookups return the first device that BleDeviceHelper.isMyDevice accepts, or null when the
 * manager is missing, the collection is empty or nothing matches.
 */
package com.quariria.nokeeu.key.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.quariria.nokeeu.key.standard.ble.device.BleDeviceHelper;

import java.util.List;
import java.util.Set;

class BleBizHelper {

    static BluetoothDevice getBondedDevice(Context context, String vin, String mac) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (manager == null) {
            return null;
        }

        Set<BluetoothDevice> devices = manager.getAdapter().getBondedDevices();

        if (devices == null || devices.size() == 0) {
            return null;
        }

        // The bonded devices come back as a Set, so if more than one device matches, the set's
        // iteration order decides which one is returned.
        for (BluetoothDevice device : devices) {
            if (BleDeviceHelper.isMyDevice(vin, mac, device)) {
                return device;
            }
        }

        return null;
    }

    static BluetoothDevice getConnectedDevice(Context context, String vin, String mac) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        if (manager == null) {
            return null;
        }

        // Only devices connected over the GATT profile are considered, so a device that is bonded
        // but not currently connected is not found here.
        List<BluetoothDevice> devices = manager.getConnectedDevices(BluetoothProfile.GATT);

        if (devices == null || devices.size() <= 0) {
            return null;
        }

        for (BluetoothDevice device : devices) {

            if (BleDeviceHelper.isMyDevice(vin, mac, device)) {
                return device;
            }
        }

        return null;
    }

}
