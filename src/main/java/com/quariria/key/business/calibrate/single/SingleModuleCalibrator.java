/*
 * Runs one single-module BLE calibration step for a vehicle at a chosen location and reports the
 * outcome to a listener. calibrate checks preconditions, sets a busy flag on the shared singleton,
 * schedules a timeout timer keyed by the location, then writes a BleSingleCalibrationRequest
 * through the vehicle's BleDataSender. The write-failure, response, error and timeout callbacks
 * each end the attempt: each reports a QuaririaErrorCode and clears the busy flag, and all but the
 * timeout also cancel the timers.
 */
package com.quariria.key.business.calibrate.single;

import android.text.TextUtils;

import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleSingleCalibrationResponse;
import com.quariria.key.ble.bean.send.BleSingleCalibrationRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.bean.QuaririaCalibrateLocation;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.cache.BleCalibrateCache;
import com.quariria.key.callback.QuaririaCalibrateListener;
import com.quariria.key.compat.stone.business.precheck.CommandPrecheck;
import com.quariria.key.compat.stone.business.timer.ScheduledTask;
import com.quariria.key.compat.stone.business.timer.TimerManager;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.factory.BleServiceFactory;

public final class SingleModuleCalibrator {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static SingleModuleCalibrator instance = new SingleModuleCalibrator();

    /**
     * True from the moment a request is prepared until a callback clears it; while true, calibrate
     * rejects new calls with RUNNING.
     */
    private boolean calibrating = false;

    private SingleModuleCalibrator() {
    }

    /* Cancels the timeout timers of all four calibration steps. */
    private static void cancelTimers() {
        // calibrate keeps no record of which id it used, so cancelling every step's id stops
        // whichever timer is pending.
        TimerManager.getInstance().cancel(SpecialCommand.DRIVER_SEAT_BEFORE_CHEST);
        TimerManager.getInstance().cancel(SpecialCommand.ON_CENTER_CONSOLE);
        TimerManager.getInstance().cancel(SpecialCommand.ON_ARM_REST_BOX);
        TimerManager.getInstance().cancel(SpecialCommand.ON_PASSENGER_SEAT);
    }

    public static SingleModuleCalibrator getInstance() {
        return instance;
    }

    public final void setCalibrating(boolean calibrating) {
        this.calibrating = false;
    }

    public final void calibrate(final String vehicleId, final QuaririaCalibrateLocation quaririaCalibrateLocation, final QuaririaCalibrateListener quaririaCalibrateListener) {
        int timerId;
        LogUtils.d(this, "bleUserMatch() vehicleId:" + vehicleId);
        // The chained checks (the vehicle id value, requireBle, requireLogin) run against the app
        // context; a non-null result means one failed, and its code goes straight to the listener
        // without touching the busy flag.
        QuaririaException validate = new CommandPrecheck().withValue(vehicleId).requireBle().requireLogin().validate(ContextCache.getInstance().getAppContext());
        if (validate != null) {
            quaririaCalibrateListener.onCalibrateResult(validate.getErrorCode(), quaririaCalibrateLocation);
            LogUtils.d(this, "校准失败：" + validate.getErrorCode());
        } else if (!VehicleConnectManager2.getInstance().getConnector(vehicleId).isConnected()) {
            quaririaCalibrateListener.onCalibrateResult(QuaririaErrorCode.VEHICLE_DISCONNECT, quaririaCalibrateLocation);
            LogUtils.d(this, "校准失败：车辆未连接");
        } else if (this.calibrating) {
            quaririaCalibrateListener.onCalibrateResult(QuaririaErrorCode.RUNNING, quaririaCalibrateLocation);
            LogUtils.d(this, "校准中不能重复发起校准。");
        } else {
            // Set before any async work, so a second call made while this one is pending gets
            // RUNNING.
            this.calibrating = true;
            BleSingleCalibrationRequest bleSingleCalibrationRequest = new BleSingleCalibrationRequest();
            bleSingleCalibrationRequest.setVin(vehicleId);
            bleSingleCalibrationRequest.setCalibrateStep(quaririaCalibrateLocation);
            ScheduledTask task = new ScheduledTask();
            // Unless a write failure, response or error cancels the timer first, the timer reports
            // TIMEOUT and clears the busy flag.
            ScheduledTask timeoutTask = task.withCallback(new ScheduledTask.TimeoutCallback() {

                @Override
                public final void onTimeout() {
                    quaririaCalibrateListener.onCalibrateResult(QuaririaErrorCode.TIMEOUT, quaririaCalibrateLocation);
                    SingleModuleCalibrator.this.setCalibrating(false);
                    LogUtils.d(this, "校准超时了。");
                }
            });
            // Each location maps to its own SpecialCommand timer id, e.g. ON_ARM_REST_BOX uses
            // SpecialCommand.ON_ARM_REST_BOX; any other value gets id 0.
            switch (quaririaCalibrateLocation) {
                case DRIVER_SEAT_BEFORE_CHEST:
                    timerId = SpecialCommand.DRIVER_SEAT_BEFORE_CHEST;
                    break;
                case ON_CENTER_CONSOLE:
                    timerId = SpecialCommand.ON_CENTER_CONSOLE;
                    break;
                case ON_ARM_REST_BOX:
                    timerId = SpecialCommand.ON_ARM_REST_BOX;
                    break;
                case ON_PASSENGER_SEAT:
                    timerId = SpecialCommand.ON_PASSENGER_SEAT;
                    break;
                default:
                    timerId = 0;
                    break;
            }
            timeoutTask.withTaskId(timerId).withDefaultDelay();
            // The timer is armed before the write, so a fast reply's cancelTimers finds it already
            // scheduled. The vehicle's sender then writes to the device info held by
            // BleStateDispatcher; write results arrive in the BleWriteCallback and the decoded
            // reply in the DataCallback.
            TimerManager.getInstance().schedule(task);
            ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId)).send(BleStateDispatcher.getInstance().getDeviceInfo(vehicleId), bleSingleCalibrationRequest, new BleWriteCallback() {

                // A successful write only logs; the flag stays set and the timer keeps running
                // until a response, error or timeout.
                @Override
                public final void onWriteSuccess(int current, int total, byte[] justWrite) {
                    LogUtils.d(this, "bleUserMatch onWriteSuccess --------");
                }

                @Override
                public final void onWriteFailure(BleWriteException error) {
                    LogUtils.e(this, "bleUserMatch onWriteFailure --------");
                    SingleModuleCalibrator.cancelTimers();
                    quaririaCalibrateListener.onCalibrateResult(QuaririaErrorCode.FAILED, quaririaCalibrateLocation);
                    SingleModuleCalibrator.this.setCalibrating(false);
                }
            }, new DataCallback() {

                @Override
                public final void onResponse(Object data, BleWholeProtocol bleWholeProtocol) {
                    // The cast requires data to be a BleSingleCalibrationResponse.
                    BleSingleCalibrationResponse bleSingleCalibrationResponse = (BleSingleCalibrationResponse) data;
                    LogUtils.d(SingleModuleCalibrator.this, "分析单模块校准结果");
                    // A result of 0 means success; any other value, e.g. 1, is reported as FAILED.
                    if (bleSingleCalibrationResponse.getResult() == 0) {
                        LogUtils.e(SingleModuleCalibrator.this, "单模块校准结果成功");
                        String calibrationData = bleSingleCalibrationResponse.getCalibrationData();
                        // Only non-empty data is stored, keyed by vehicleId and persisted with
                        // onSave; a null or empty string still ends in OK.
                        if (!TextUtils.isEmpty(calibrationData)) {
                            BleCalibrateCache.getInstance().init(ContextCache.getInstance().getAppContext()).setCalibrateData(vehicleId, calibrationData).onSave(ContextCache.getInstance().getAppContext());
                            LogUtils.d(SingleModuleCalibrator.this, "单模块校准结束，存储数据完成, " + String.valueOf(calibrationData));
                        } else {
                            LogUtils.d(SingleModuleCalibrator.this, "单模块校准结束，但是没有数据");
                        }
                        // The pending timeout is stopped before OK is reported.
                        SingleModuleCalibrator.cancelTimers();
                        quaririaCalibrateListener.onCalibrateResult(QuaririaErrorCode.OK, quaririaCalibrateLocation);
                    } else {
                        LogUtils.e(SingleModuleCalibrator.this, "单模块校准结果异常");
                        SingleModuleCalibrator.cancelTimers();
                        quaririaCalibrateListener.onCalibrateResult(QuaririaErrorCode.FAILED, quaririaCalibrateLocation);
                    }
                    // Cleared on both the success and failure paths, so the next calibrate call
                    // can proceed.
                    SingleModuleCalibrator.this.setCalibrating(false);
                }

                @Override
                public final void onError(BleException2 error) {
                    LogUtils.e(this, "bleUserMatch onReceive onFail--------");
                    quaririaCalibrateListener.onCalibrateResult(QuaririaErrorCode.FAILED, quaririaCalibrateLocation);
                    SingleModuleCalibrator.cancelTimers();
                    SingleModuleCalibrator.this.setCalibrating(false);
                }
            });
        }
    }
}
