package com.quariria.nokeeu.key.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;

/**
 * The GATT link to one vehicle's BLE module.
 */
public class BleBizConnector {
    private static final String TAG = "BleBizConnector";
    private volatile XBleDevice connectDevice;

    public XBleDevice getConnectDevice() {
        return connectDevice;
    }

    public void connect(Context context, BluetoothDevice device, final XBleDevice.ConnectCallback callback) {
        disconnect();
        final XBleDevice xBleDevice = new XBleDevice(device);
        connectDevice = xBleDevice;
        LogUtils.d(TAG, "connect " + device.getAddress());
        xBleDevice.connect(context, callback);
    }

    public void disconnect() {
        XBleDevice device = connectDevice;
        connectDevice = null;
        if (device != null) {
            device.disconnect();
        }
    }
}
