/*
 * Acts as the ScanCallback for TBleScanner and passes scan events to its list of TBleTarget
 * objects. addTarget clears the list first, so at most one target is held. Both lists are
 * CopyOnWriteArrayList, so removing a target inside the for-each loops is allowed: each loop walks
 * a snapshot. scanLogList keeps the distinct device names seen in the current round and is cleared
 * when the round ends. TBleScanner calls onScanRoundStart and onScanRoundOver around each scan and
 * uses shouldContinueScan to decide whether to keep scanning.
 */
package com.quariria.nokeeu.key.ble.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.util.DLog;
import com.quariria.nokeeu.key.util.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TBleScanPresenter extends ScanCallback {
    private static final String TAG = "TBleScanPresenter";

    private CopyOnWriteArrayList<TBleTarget> targetList;

    private CopyOnWriteArrayList<String> scanLogList;

    public TBleScanPresenter() {
        targetList = new CopyOnWriteArrayList<>();
        scanLogList = new CopyOnWriteArrayList<>();

    }


    private void logScanResult(ScanResult result){
        if(result == null) return;
        BluetoothDevice bluetoothDevice = result.getDevice();
        if(bluetoothDevice == null) return;
        String name = bluetoothDevice.getName();
        // Devices with no name are not logged, and each name is stored once per round.
        if(!TextUtils.isNotEmpty(name)) return;
        if(scanLogList.contains(name)) return;
        scanLogList.add(name);
    }


    void addTarget(TBleTarget target) {
        DLog.d(TAG, new StringBuilder("添加").append(target.getDescription()).toString());
        LogUtils.diting(3002, target.getDescription());
        //注册要考虑是否清空所有已注册目标，单目标方案应该清空
        targetList.clear();
        targetList.add(target);
    }


    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);

        // Platform scan failure codes fall below 101 and are ignored here. Only the codes from
        // TBleScanner reach the targets, and each target is then removed. For example, code 2 from
        // the platform leaves targets registered, while 102 (Bluetooth off) notifies them and
        // empties the list.
        if (!isInternalErrorCode(errorCode)) {
            for (TBleTarget scanTarget : targetList) {
                scanTarget.onScanFailed(errorCode);
                targetList.remove(scanTarget);
            }
        }
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        logScanResult(result);
        // Every target sees every result, and TBleTarget.onMatch does its own filtering.
        for (TBleTarget scanTarget : targetList) {
            scanTarget.onMatch(result);
        }
    }

    void onScanRoundOver() {
        for (TBleTarget target : targetList) {
            target.onScanRoundOver();
            // A timed-out target is removed before callTimeout, so it receives no further results
            // once it has been told about the timeout.
            if (target.isHasTimeout()) {
                DLog.d(TAG, new StringBuilder("移除").append(target.getDescription()).toString());
                targetList.remove(target);
                target.callTimeout();

            }
        }
        scanLogList.clear();
    }

    void onScanRoundStart() {
        for (TBleTarget target : targetList) {
            target.onScanRoundStart();
        }
    }

    /**
     * 移除目标
     */
    void removeTarget(TBleTarget target) {
        targetList.remove(target);
    }

    boolean shouldContinueScan() {
        return targetList.size() > 0;
    }

    private boolean isInternalErrorCode(int errorCode) {
        return errorCode < 101;
    }


}
