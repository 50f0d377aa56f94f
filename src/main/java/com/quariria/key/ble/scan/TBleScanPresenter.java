/*
 * Acts as the platform ScanCallback for TBleScanner and fans each scan event out to the registered
 * TBleTarget list. Targets are deduplicated by description. A target is removed when it times out
 * at a round end or when a non-internal scan error arrives. shouldContinueScan tells the scanner
 * whether any targets remain. Both lists are copy-on-write, so loops can remove entries while
 * iterating.
 */
package com.quariria.key.ble.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.util.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TBleScanPresenter extends ScanCallback {

    private final static String TAG = "TBleScanPresenter";

    private CopyOnWriteArrayList<TBleTarget> targetList = new CopyOnWriteArrayList<>();
    /**
     * Device names already logged in the current round; onScanRoundOver clears it, so each name is
     * logged at most once per round.
     */
    private CopyOnWriteArrayList<String> scanLogList = new CopyOnWriteArrayList<>();

    private void logScanResult(ScanResult scanResult) {
        if (scanResult == null) {
            return;
        }

        final BluetoothDevice device = scanResult.getDevice();
        if (device == null) {
            return;
        }

        final String deviceName = device.getName();
        if (!TextUtils.isNotEmpty(deviceName)) {
            return;
        }

        if (scanLogList.contains(deviceName)) {
            return;
        }

        scanLogList.add(deviceName);
        LogUtils.d(TAG, "onScan " + deviceName);
    }

    void addTarget(TBleTarget target) {
        LogUtils.d(TAG, "添加" + target.getDescription());

        boolean hasTheSameTarget = false;
        // Any existing target with an equal description blocks the add, so registering the same
        // description twice keeps only the first target and its callback.
        for (TBleTarget old : targetList) {
            if (old.isSame(target)) {
                hasTheSameTarget = true;
            }
        }

        if (hasTheSameTarget) {
            LogUtils.d(TAG, "addTarget fail : " + target.getDescription());
            return;
        }

        targetList.add(target);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
        LogUtils.d(TAG, "onBatchScanResults " + results.size());
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        LogUtils.e(TAG, "onScanFailed " + errorCode);

        if (isInternalErrorCode(errorCode)) {
            LogUtils.e(TAG, "internal scan error");
            return;
        }

        // Iteration runs over a snapshot, so removing inside the loop is allowed; after a
        // non-internal failure every target is told and then dropped.
        for (TBleTarget target : targetList) {
            target.onScanFailed(errorCode);
            targetList.remove(target);
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        logScanResult(result);

        for (TBleTarget target : targetList) {
            target.onMatch(result);
        }
    }

    void onScanRoundOver() {
        for (TBleTarget target : targetList) {
            target.onScanRoundOver();
            // A target whose timeout elapsed without a match is removed first and only then told
            // of the timeout.
            if (target.isHasTimeout()) {
                LogUtils.d(TAG, "移除" + target.getDescription());
                targetList.remove(target);
                target.callTimeout();
            }
        }

        // Clearing here lets every device name be logged again in the next round.
        scanLogList.clear();
    }

    void onScanRoundStart() {
        for (TBleTarget target : targetList) {
            target.onScanRoundStart();
        }
    }

    void removeTarget(TBleTarget target) {
        targetList.remove(target);
    }

    boolean shouldContinueScan() {
        return targetList.size() > 0;
    }

    /**
     * TScanErrorCode values start at 101, so failures raised by TBleScanner reach the targets,
     * while lower codes from the platform scanner are only logged and the targets stay registered.
     */
    private boolean isInternalErrorCode(int errorCode) {
        return errorCode < 101;
    }

}
