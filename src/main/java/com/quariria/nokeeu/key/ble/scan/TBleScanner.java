/*
 * Runs periodic BLE scans for the targets held by TBleScanPresenter. register adds a target and
 * starts a Timer that calls startScanBle at once, then every 12 s. Each run starts a filtered
 * low-power scan and posts MSG_TO_STOP_SCAN for 10 s later; enterScanInterval then stops the scan,
 * ends the round, and cancels the timer if no targets remain. isScanning ensures only one timer
 * runs, and cancelScanTask clears it so a later register can start again. init must supply a
 * Context first; otherwise the first run reports 101.
 */
package com.quariria.nokeeu.key.ble.scan;

import android.annotation.TargetApi;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.tools.BleTool;
import com.quariria.nokeeu.key.util.DLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class TBleScanner{

    /**
     * volatile so the double-checked locking in getSingleton never hands out a partly constructed
     * instance.
     */
    private static volatile TBleScanner singleton = null;

    private static final String TAG = "TBleScanner";

    /**
     * scan a period within which will stop to scan ble. unit millis
     */
    private static final long SCAN_PERIOD = 10 * 1000;
    /**
     * Each cycle scans for SCAN_PERIOD (10 s), then idles for this 2 s. The timer period is their
     * sum, 12 s.
     */
    private static final long SCAN_PERIOD_IDLE = 2000;
    private static final int MSG_TO_STOP_SCAN = 0x100;

    private final TBleScanPresenter presenter;

    private final AtomicBoolean isScanning;

    private final Handler handler;

    /**
     * Held weakly so the scanner does not keep a Context alive. It is empty until init is called.
     */
    private WeakReference<Context> contextHolder;

    private Timer scanTimer;

    private TimerTask scanTimerTask;


    private TBleScanner() {
        super();
        contextHolder = new WeakReference<>(null);
        isScanning = new AtomicBoolean(false);
        presenter = new TBleScanPresenter();
        // Handler(Callback) binds to the looper of the thread that first calls getSingleton, so
        // the stop message runs there rather than on the Timer thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_TO_STOP_SCAN) {
                    enterScanInterval();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Synchronized with startScanTask so that starting and cancelling the timer do not interleave.
     * Clearing isScanning lets register start a new timer.
     */
    private synchronized void cancelScanTask() {
        DLog.d(TAG, "cancelScanTask");
        //取消下一轮的扫描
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
     * Runs 10 s after each round starts. Ending the round lets targets that have timed out be
     * removed. With targets left, the timer starts the next round about 2 s later.
     */
    private void enterScanInterval() {
        //停止当前扫描
        DLog.d(TAG, new StringBuilder("enterScanInterval, state = ").append(isScanning.get()).toString());
        stopScanner();
        if (!presenter.shouldContinueScan()) {
            cancelScanTask();
        }

    }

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

    /**
     * Runs on the Timer thread once per period. Failures 101 (no context), 102 (Bluetooth off) and
     * 103 (no scanner) notify the targets and cancel the timer.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startScanBle() {
        DLog.d(TAG, "startScanBle");
        // Each of these three early exits notifies the targets, which also removes them through
        // the presenter, and then stops the timer.
        if (contextHolder.get() == null) {
            presenter.onScanFailed(101);
            cancelScanTask();
            return;
        }

        if (BleTool.isBleNotEnable(contextHolder.get())) {
            DLog.e(TAG, "stop scan cause of ble not enable");
            presenter.onScanFailed(102);
            cancelScanTask();
            return;
        }
        //add filter
        List<ScanFilter> filters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // Only devices advertising the configured service UUID are reported.
        builder.setServiceUuid(ParcelUuid.fromString(SDKConfigManager.getBleServiceUUID()));
        filters.add(builder.build());

        //add scan settings
        ScanSettings.Builder scanSettingBuilder = new ScanSettings.Builder();
        scanSettingBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
        scanSettingBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        scanSettingBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        // Legacy advertising only, on API levels where the option exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            scanSettingBuilder.setLegacy(true);
        }
        ScanSettings settings = scanSettingBuilder.build();

        BluetoothLeScanner bluetoothLeScanner = BleTool.getBluetoothLeScanner(contextHolder.get());
        if (bluetoothLeScanner == null) {
            DLog.e(TAG, "stop scan cause of no BluetoothLeScanner");
            presenter.onScanFailed(103);
            cancelScanTask();
            return;
        }

        try {
            // Drops any pending stop message so this round ends exactly SCAN_PERIOD after its own
            // start.
            if (handler.hasMessages(MSG_TO_STOP_SCAN)) {
                handler.removeMessages(MSG_TO_STOP_SCAN);
            }
            handler.sendEmptyMessageDelayed(MSG_TO_STOP_SCAN, SCAN_PERIOD);
            // Targets are told the round started before results can arrive.
            presenter.onScanRoundStart();
            bluetoothLeScanner.startScan(filters, settings, presenter);

        } catch (Exception exception) {
            // A failed startScan is only logged; the stop message is already queued, so the round
            // still ends on schedule.
            DLog.e(TAG, new StringBuilder("stop scan cause of ").append(exception.toString()).toString());
        }
    }

    private synchronized void startScanTask() {
        // compareAndSet lets only one caller create the timer, even if several register at once.
        if (isScanning.compareAndSet(false, true)) {
            if (scanTimer != null) {
                scanTimer.cancel();
                scanTimer = null;
            }
            scanTimer = new Timer();
            scanTimerTask =new TimerTask() {
                @Override
                public void run() {
                    startScanBle();
                }
            };
            // A delay of 0 makes the first round start immediately on the Timer thread.
            scanTimer.schedule(scanTimerTask, 0, SCAN_PERIOD_IDLE + SCAN_PERIOD);

        }
    }

    private void stopScanner() {
        // With Bluetooth off, this returns before onScanRoundOver, so no timeout check runs in
        // that round.
        if (BleTool.isBleNotEnable(contextHolder.get())) return;

        BluetoothLeScanner bluetoothLeScanner = BleTool.getBluetoothLeScanner(contextHolder.get());
        if (bluetoothLeScanner == null) {
            DLog.e(TAG, "stop scan failed cause of no leScanner");
            return;
        }

        try {
            // Ending the round before stopScan removes timed-out targets and reports them.
            presenter.onScanRoundOver();
            bluetoothLeScanner.stopScan(presenter);
            DLog.d(TAG, "scan stopped");
        } catch (Exception e) {
            DLog.e(TAG, new StringBuilder("stop scan failed cause of ").append(e.toString()).toString());
        }
    }

    public void init(Context context) {
        contextHolder = new WeakReference<>(context);
    }

    public void register(TBleTarget target) {
        if (target == null) return;

        presenter.addTarget(target);

        // addTarget has just added one target, so this holds here; isScanning then decides whether
        // a timer must be started.
        if (presenter.shouldContinueScan()) {
            if (!isScanning.get()) {
                startScanTask();
            }
        }

    }

    public void unregister(TBleTarget target) {
        if (target == null) return;
        // The current scan is not stopped; the timer is cancelled at the next round end once the
        // list is empty.
        presenter.removeTarget(target);
    }
}
