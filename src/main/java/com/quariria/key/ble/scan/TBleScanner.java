/*
 * Drives repeated BLE scan rounds for registered TBleTargets. register adds a target and, if no
 * cycle is running, starts a Timer that fires at once and then every 25 seconds. Each tick starts
 * a low-latency scan filtered by the configured service UUID, and a handler message stops it 20
 * seconds later, leaving a 5-second gap. When a round ends with no targets left, the timer is
 * cancelled and isScanning cleared, so a later register starts a new cycle. init must supply a
 * Context first, or the first round fails every target.
 */
package com.quariria.key.ble.scan;

import android.annotation.TargetApi;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;

import com.quariria.key.config.SDKConfigManager;
import com.quariria.key.tools.BleTool;
import com.quariria.key.components.implementation.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class TBleScanner {

    /**
     * Active length of one round; the stop message is queued this long after each start.
     */
    private static final long SCAN_PERIOD = 20 * 1000;
    /**
     * Idle gap between rounds; the timer period is SCAN_PERIOD + SCAN_PERIOD_IDLE = 25000 ms.
     */
    private static final long SCAN_PERIOD_IDLE = 5 * 1000;
    private static final int MSG_TO_STOP_SCAN = 0x100;

    private static volatile TBleScanner singleton;

    private static final String TAG = "TBleScanner";

    /**
     * Until init is called, this holds null and startScanBle fails every target with
     * SCAN_FAIL_INVALID_PARAMETER; the weak reference does not keep the Context alive.
     */
    private WeakReference<Context> contextHolder = new WeakReference<>(null);
    /**
     * Set in startScanTask and cleared in cancelScanTask, so at most one timer cycle is created.
     */
    private final AtomicBoolean isScanning = new AtomicBoolean(false);
    private final TBleScanPresenter presenter = new TBleScanPresenter();

    private Timer scanTimer;
    private TimerTask scanTimerTask;

    /**
     * Built without a looper argument, so it binds to the looper of the thread that first calls
     * getSingleton, and enterScanInterval runs there rather than on the timer thread.
     */
    private final Handler handler = new Handler(message -> {
        boolean isHandled = false;
        if (message.what == MSG_TO_STOP_SCAN) {
            isHandled = true;
            enterScanInterval();
        }
        return isHandled;
    });

    private TBleScanner() {
        // do nothing
    }

    /**
     * Synchronized like startScanTask, so a cancel and a start cannot interleave on scanTimer and
     * scanTimerTask.
     */
    private synchronized void cancelScanTask() {
        LogUtils.d(TAG, "cancelScanTask");
        isScanning.set(false);
        if (scanTimerTask != null) {
            scanTimerTask.cancel();
        }

        if (scanTimer != null) {
            scanTimer.cancel();
        }

        scanTimer = null;
        scanTimerTask = null;
    }

    /**
     * stopScanner runs the presenter's round-over timeout checks before the target count is
     * tested, so targets that timed out in this round already count as gone.
     */
    private void enterScanInterval() {
        LogUtils.d(TAG, "enterScanInterval, state = " + isScanning.get());
        stopScanner();
        if (!presenter.shouldContinueScan()) {
            cancelScanTask();
        }
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static TBleScanner getSingleton() {
        if (singleton == null) {
            synchronized (TBleScanner.class) {
                if (singleton == null) {
                    singleton = new TBleScanner();
                }
            }
        }
        return singleton;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startScanBle() {
        LogUtils.d(TAG, "startScanBle");
        // Each early failure reports a code of 101 or more through presenter.onScanFailed, which
        // tells and drops every target, then stops the timer cycle.
        if (contextHolder.get() == null) {
            LogUtils.d(TAG, "context is null");
            presenter.onScanFailed(TScanErrorCode.SCAN_FAIL_INVALID_PARAMETER);
            cancelScanTask();
            return;
        }

        if (BleTool.isBleNotEnable()) {
            LogUtils.e(TAG, "stop scan cause of ble not enable");
            presenter.onScanFailed(TScanErrorCode.SCAN_FAIL_BLE_DISABLE);
            cancelScanTask();
            return;
        }

        final List<ScanFilter> mFilters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        builder.setServiceUuid(ParcelUuid.fromString(SDKConfigManager.getBleServiceUUID()));
        mFilters.add(builder.build());

        ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
        scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        scanSettingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        scanSettingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scanSettingsBuilder.setLegacy(true);
        }

        ScanSettings mSetting = scanSettingsBuilder.build();

        BluetoothLeScanner bluetoothLeScanner = BleTool.getBluetoothLeScanner(contextHolder.get());
        if (bluetoothLeScanner == null) {
            LogUtils.e(TAG, "stop scan cause of no BluetoothLeScanner");
            presenter.onScanFailed(TScanErrorCode.SCAN_FAIL_BLE_NOT_SUPPORT);
            cancelScanTask();
            return;
        }

        try {
            // A stop message left from an earlier round is removed, so only one stop is pending,
            // 20 seconds from now.
            if (handler.hasMessages(MSG_TO_STOP_SCAN)) {
                handler.removeMessages(MSG_TO_STOP_SCAN);
            }
            handler.sendEmptyMessageDelayed(MSG_TO_STOP_SCAN, SCAN_PERIOD);

            // Targets are told of the new round before startScan, so they are notified before any
            // result can arrive.
            presenter.onScanRoundStart();
            bluetoothLeScanner.startScan(mFilters, mSetting, presenter);
        } catch (Exception e) {
            LogUtils.e(TAG, "stop scan cause of " + e.toString());
        }
    }

    private synchronized void startScanTask() {
        // Only the caller that flips the flag from false to true creates a timer, so concurrent
        // registers do not start a second cycle.
        if (isScanning.compareAndSet(false, true)) {
            if (scanTimer != null) {
                scanTimer.cancel();
                scanTimer = null;
            }

            scanTimer = new Timer();
            scanTimerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "scanTimerTask start");
                    startScanBle();
                }
            };
            // With a delay of 0 and a 25 s period, rounds begin at 0, 25 and 50 s, each scanning
            // for 20 s.
            scanTimer.schedule(scanTimerTask, 0, SCAN_PERIOD + SCAN_PERIOD_IDLE);
        }
    }

    private void stopScanner() {
        // With Bluetooth off the whole stop is skipped, including onScanRoundOver, so no timeouts
        // are checked for that round.
        if (BleTool.isBleNotEnable()) {
            return;
        }

        BluetoothLeScanner bluetoothLeScanner = BleTool.getBluetoothLeScanner(contextHolder.get());
        if (bluetoothLeScanner == null) {
            LogUtils.e(TAG, "stop scan failed cause of no leScanner");
            return;
        }

        try {
            presenter.onScanRoundOver();
            bluetoothLeScanner.stopScan(presenter);
            LogUtils.d(TAG, "scan stopped");
        } catch (Exception ble) {
            LogUtils.e(TAG, "stop scan failed cause of " + ble.toString());
        }
    }

    public void init(Context context) {
        contextHolder = new WeakReference<>(context);
    }

    public void register(TBleTarget target) {
        if (target == null) {
            return;
        }

        presenter.addTarget(target);
        // The isScanning check skips the synchronized call in the common case; compareAndSet
        // inside startScanTask still makes the final decision.
        if (presenter.shouldContinueScan() && !isScanning.get()) {
            startScanTask();
        }
    }

    public void unregister(TBleTarget target) {
        if (target == null) {
            return;
        }

        // Only removes the target; a running cycle continues until a round ends with the list
        // empty.
        presenter.removeTarget(target);
    }

}
