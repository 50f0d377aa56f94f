package com.quariria.key.components.dependence.ble.gatt.callback;

import android.bluetooth.BluetoothGatt;

import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;

/**
 * Progress of a GATT connect. onConnected comes once the services are discovered; onDisconnected
 * comes for a link that was up, with active = true when the phone closed it.
 */
public abstract class GattConnectCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice2 device, BleWriteException exception);

    public abstract void onConnected(BleDevice2 device, BluetoothGatt gatt);

    public abstract void onDisconnected(boolean active, BluetoothGatt gatt, int status);
}
