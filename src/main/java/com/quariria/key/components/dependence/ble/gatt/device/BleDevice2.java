package com.quariria.key.components.dependence.ble.gatt.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * A BLE peripheral as the SDK sees it: the system device, the scan data it was found with, and
 * the id of the vehicle it serves (the key of the SDK's per-vehicle caches).
 */
@SuppressLint("MissingPermission")
public class BleDevice2 {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestampMillis;
    /** Vehicle id; setVehicleId, setUuid and setDeviceId all name this one value. */
    private String deviceId;

    public BleDevice2(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampMillis) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampMillis = timestampMillis;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return device == null ? null : device.getName();
    }

    public String getDeviceName() {
        return getName();
    }

    /**
     * The advertised name, "" when unknown; OTA-mode firmware advertises a name starting with "OTA".
     */
    public String getDeviceType() {
        String name = getName();
        return name == null ? "" : name;
    }

    public String getMac() {
        return device == null ? null : device.getAddress();
    }

    public String getAddress() {
        return getMac();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setVehicleId(String vehicleId) {
        this.deviceId = vehicleId;
    }

    public void setUuid(String uuid) {
        this.deviceId = uuid;
    }
}
