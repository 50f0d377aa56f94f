/*
 * Runs one Bluetooth LE scan for the vehicle held in a QuaririaVehicleProperty and reports either
 * the first matching device or a failure code to a ScanListener. startScan checks Bluetooth and
 * location state, starts a scan filtered on two configured service UUIDs and posts a timeout on
 * the handler. Each result passes through handleScanResult, which on a match notifies the
 * listener, cancels the timeout and stops the scan. The scan callbacks and the timeout task read
 * the listener and vehicle property that the latest startScan call stored.
 */
package com.quariria.key.ble.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.compat.stone.business.location.OfflineCounter;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.SDKConfigManager;
import com.quariria.key.ble.util.BleDeviceHelper2;
import com.quariria.key.tools.BleTool;
import com.quariria.key.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("MissingPermission")
public final class BleScannerBusiness {

    private final static Long SCAN_TIMEOUT_MS = 10 * 1000L;

    /**
     * Looper.myLooper() is null on a thread without a Looper, so an instance must be built on a
     * Looper thread such as the main thread. The timeout task then runs on that thread.
     */
    private Handler handler = new BleScannerHandler(Looper.myLooper());

    /**
     * Stops the scan and reports SCAN_FAIL_TIMEOUT when no matching device was reported within
     * SCAN_TIMEOUT_MS, which is 10 seconds.
     */
    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("BleScannerBusiness", "scan time out , stop scanner...");
            stopScan();
            listener.onScanFailed(TScanErrorCode.SCAN_FAIL_TIMEOUT);
        }
    };

    /**
     * Stops the scan by passing the same scanCallback instance that startScan registered. It
     * returns quietly when Bluetooth is off or no scanner exists, and it logs any exception from
     * the platform call instead of throwing. It does not cancel the timeout, so callers other than
     * the timeout task must remove it themselves.
     */
    private void stopScan() {
        if (BleTool.isBleNotEnable()) {
            return;
        }
        BluetoothLeScanner leScanner = BleTool.getBluetoothLeScanner(ContextCache.getInstance().getAppContext());
        if (null == leScanner) {
            LogUtils.e("BleScannerBusiness", "stop scan failed cause of no leScanner");
            return;
        }
        try {
            leScanner.stopScan(scanCallback);
            LogUtils.d("BleScannerBusiness", "stop scan");
        } catch (Exception e) {
            LogUtils.e("BleScannerBusiness", "stop scan failed cause of " + e.toString());
        }
    }

    /**
     * One callback instance serves every scan. Batch results only arrive when a report delay is
     * set, and startScan sets none, so only onScanResult feeds handleScanResult.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogUtils.e("BleScannerBusiness", "onScanFailed " + errorCode);
            // The scan did not start, so the timeout must not report a second failure.
            handler.removeCallbacks(stopScanTask);
            listener.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            handleScanResult(result);
        }
    };

    /**
     * Replaced on each startScan before any check, so even a refused scan reports to the new
     * listener.
     */
    private ScanListener listener;
    private QuaririaVehicleProperty vehicleProperty;

    /**
     * Starts a filtered scan and arms the timeout. Failures go to scanListener: 102 for Bluetooth
     * off, 202 for location off, 103 for no scanner, 201 for no match in time. listener and
     * vehicleProperty are replaced on every call, so results of an earlier scan reach the newest
     * listener.
     */
    public void startScan(ScanListener scanListener, QuaririaVehicleProperty vehicleProperty) {

        LogUtils.d("BleScannerBusiness", "准备扫描蓝牙");
        this.listener = scanListener;
        this.vehicleProperty = vehicleProperty;
        if (BleTool.isBleNotEnable()) {
            LogUtils.e("BleScannerBusiness", "stop scan cause of ble not enable");
            listener.onScanFailed(TScanErrorCode.SCAN_FAIL_BLE_DISABLE);
            return;
        }
        if (!(OfflineCounter.isLocationEnabled(ContextCache.getInstance().getAppContext()))) {
            LogUtils.e("BleScannerBusiness", "stop scan cause of location not enable");
            listener.onScanFailed(202);
            return;
        }

        // Android treats a list of filters as alternatives, so a device advertising either service
        // UUID is reported.
        List<ScanFilter> filters = new ArrayList<>();
        ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
        // ParcelUuid.fromString throws IllegalArgumentException on a malformed UUID string, and
        // that exception leaves startScan uncaught.
        filterBuilder.setServiceUuid(ParcelUuid.fromString(SDKConfigManager.getBleServiceUUID()));
        ScanFilter filter = filterBuilder.build();

        filters.add(filter);

        ScanFilter.Builder filterBuilderStb = new ScanFilter.Builder();
        filterBuilderStb.setServiceUuid(ParcelUuid.fromString(SDKConfigManager.getStbBleServiceUUID()));
        ScanFilter filterStb = filterBuilderStb.build();
        filters.add(filterStb);

        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        settingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        settingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        // setLegacy exists from API 26 on. Setting it to true limits results to legacy
        // advertisements.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settingsBuilder.setLegacy(true);
        }
        ScanSettings settings = settingsBuilder.build();
        BluetoothLeScanner leScanner = BleTool.getBluetoothLeScanner(ContextCache.getInstance().getAppContext());

        if (leScanner == null) {
            LogUtils.e("BleScannerBusiness", "stop scan cause of no BluetoothLeScanner");
            scanListener.onScanFailed(TScanErrorCode.SCAN_FAIL_BLE_NOT_SUPPORT);
            return;
        }
        leScanner.startScan(filters, settings, scanCallback);
        LogUtils.d("BleScannerBusiness", "start scan calculate time --------");
        // Any earlier timeout is removed first, so repeated startScan calls leave only one pending
        // timeout, and each call restarts the 10-second window.
        handler.removeCallbacks(stopScanTask);
        handler.postDelayed(stopScanTask, SCAN_TIMEOUT_MS);
    }

    /**
     * A result is accepted only if the vehicle's BLE name prefix is non-empty, the device exists,
     * it has a non-empty name, and BleDeviceHelper2.matchesDevice returns true. Because the prefix
     * check comes first, an empty prefix rejects every result, and the scan then ends only through
     * the timeout.
     */
    void handleScanResult(ScanResult result) {
        final BluetoothDevice device = result.getDevice();

        if (!TextUtils.isNotEmpty(vehicleProperty.getConnectConfig().getBleNamePrefix())) {
            LogUtils.e("BleScannerBusiness", "brand is null !!");
            return;
        }
        if (device == null) {
            return;
        }
        if (!TextUtils.isNotEmpty(device.getName())) {
            return;
        } else {
            LogUtils.d("BleScannerBusiness", "onScan " + device.getName());
        }
        if (BleDeviceHelper2.matchesDevice(vehicleProperty, device)) {
            vehicleProperty.getVehicleId();
            listener.onScanResult(result);
            handler.removeCallbacks(stopScanTask);
            stopScan();
        }
    }
}
