/*
 * Starts and stops scans through BluetoothLeScanner on behalf of the DKBleScanner cycle. Each
 * start arms the base period timer, then scans either unfiltered or with name filters; results
 * with a named device become DKBleDevice reports. stopScan, cancelScan and onScanFinished each
 * stop the platform scan with the same callback instance that started it.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.bluetooth.scanner;

import android.annotation.TargetApi;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;

import com.quariria.nokeeu.key.compat.stone.business.blebusiness.bluetooth.model.DKBleDevice;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DKBleScannerLollipop extends DKBleScanner {

    private ScanCallback scannerCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            // Results without a device are dropped, and devices that advertise no name are dropped
            // too, even when the scan is unfiltered.
            if(result == null || result.getDevice() == null){
                return;
            }
            if(result.getDevice().getName() != null) {
                onScanning(new DKBleDevice(result));
            }
        }
    };


    private BluetoothLeScanner bluetoothLeScanner;

    public DKBleScannerLollipop(Context context) {
        super(context);
        // Can be null here when Bluetooth is off, so executeScan asks the adapter again before
        // each start.
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
    }

    @Override
    public void cancelScan() {
        super.cancelScan();
        if(null != bluetoothLeScanner){
            bluetoothLeScanner.stopScan(scannerCallback);
        }
    }

    @Override
    protected void executeScan(String... deviceNames) {
        super.executeScan(deviceNames);
        List<ScanFilter> filterList = getFilterList(deviceNames);
        if(null == bluetoothLeScanner){
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
        if(null != bluetoothLeScanner){
            // With no usable names, scans unfiltered with default settings; otherwise the name
            // filters and getScanSettings apply.
            if(null == filterList || filterList.size() <= 0){
                bluetoothLeScanner.startScan(scannerCallback);
            }else{
                bluetoothLeScanner.startScan(filterList,getScanSettings(),scannerCallback);
            }
        }
    }

    @Override
    protected void onScanFinished() {
        if(null != bluetoothLeScanner){
            bluetoothLeScanner.stopScan(scannerCallback);
        }
        super.onScanFinished();
    }

    @Override
    protected void stopScan() {
        // The base posts the next startScan first; stopping here with the same callback object
        // ends this period's scan before the restart 1000 ms later.
        super.stopScan();
        if(null != bluetoothLeScanner){
            bluetoothLeScanner.stopScan(scannerCallback);
        }
    }
}
