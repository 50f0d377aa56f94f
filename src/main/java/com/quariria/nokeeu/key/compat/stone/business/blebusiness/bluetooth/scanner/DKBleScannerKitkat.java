/*
 * Wraps each legacy onLeScan hit, with its signal strength and raw scan record, in a DKBleDevice
 * and passes it to onScanning. executeScan is overridden empty and skips the base, so startScan
 * starts no scan, period timer or onStart here, and cancelScan only stops the legacy scan without
 * calling the base.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.bluetooth.scanner;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import com.quariria.nokeeu.key.compat.stone.business.blebusiness.bluetooth.model.DKBleDevice;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class DKBleScannerKitkat extends DKBleScanner {

    public DKBleScannerKitkat(Context context) {
        super(context);
    }

    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onScanning(new DKBleDevice(device,rssi,scanRecord));
        }
    };



    @Override
    public void cancelScan() {
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    @Override
    protected void executeScan(String... deviceNames) {
    }
}
