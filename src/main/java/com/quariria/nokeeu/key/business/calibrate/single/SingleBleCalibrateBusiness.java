/*
 * Runs one step of the vehicle's single-module BLE calibration through a shared instance.
 * onCalibrate checks SDK and BLE state and the connection. It then starts a 30-second BizCenter
 * timer keyed by the step's business code and sends the step request. The response's result byte
 * decides between success, failure or waiting. On success, the calibration data is stored only
 * when it comes back with the final step's command. Every ending path except the timeout clears
 * the timers of all three steps.
 */
package com.quariria.nokeeu.key.business.calibrate.single;

import com.quariria.nokeeu.key.ble.BleConnectManager;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import android.text.TextUtils;

import com.quariria.nokeeu.key.ble.bean.recv.BleSingleCalibrationResponse;
import com.quariria.nokeeu.key.ble.bean.send.BleSingleCalibrationRequest;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.cache.BleCalibrateCache;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.compat.stone.business.blebusiness.utils.BizBaseChecker;
import com.quariria.nokeeu.key.compat.stone.business.center.BizCenter;
import com.quariria.nokeeu.key.compat.stone.business.center.BizTimer;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;

public class SingleBleCalibrateBusiness {

    /**
     * Eagerly created single instance with no other fields, so separate calibrations share only
     * the BizCenter timers.
     */
    private static SingleBleCalibrateBusiness instance = new SingleBleCalibrateBusiness();

    private SingleBleCalibrateBusiness() {

    }

    public static SingleBleCalibrateBusiness getInstance() {
        return instance;
    }

    private void onCalibrateResult(final String vin,final BleSingleCalibrationResponse calibrationResponse,
                                   final QuaririaCallback callback) {
        LogUtils.d(this,"分析单模块校准结果");

        // -13 is success, 63 is failure and 90 is in progress; any other value is treated as error
        // 7002.
        byte result = calibrationResponse.getResult();

        switch (result) {

            case -13: {
                LogUtils.e(this,"单模块校准结果成功");
                storeCalibrateResult(vin, calibrationResponse);
                removeAllCalibrateTimer();
                callback.onSuccess();
                break;
            }

            case 63: {
                LogUtils.d(this,"单模块校准失败");
                removeAllCalibrateTimer();
                callback.onError(new QuaririaException(7002));
                break;
            }

            // An in-progress result calls no callback and leaves the step's timer running, so the
            // timeout still applies.
            case 90: {
                LogUtils.d(this,"单模块校准进行中");
                break;
            }
            default: {
                LogUtils.e(this,"单模块校准结果异常");
                removeAllCalibrateTimer();
                callback.onError(new QuaririaException(7002));
                break;
            }
        }
    }

    /**
     * Ends business codes 1408, 1409 and 1410 together, whichever step started, so timers left
     * from earlier steps are ended as well.
     */
    private void removeAllCalibrateTimer() {
        BizCenter.getInstance()
                .onBizOver(1408);
        BizCenter.getInstance()
                .onBizOver(1409);
        BizCenter.getInstance()
                .onBizOver(1410);
    }

    /**
     * Saves data only when the response's action equals the command word derived from business
     * code 1410 for the current GATT version, the code getCommandCode gives step 3. Successful
     * results of other steps are not stored.
     */
    private void storeCalibrateResult(String vin,
                                      final BleSingleCalibrationResponse calibrationResponse) {

        final int command = calibrationResponse.getAction();

        final int storeCalibrateResultCommand =
                SpecialCommand.getCommandWord(1410,
                        SDKConfigManager.getGattVersion());

        if (command != storeCalibrateResultCommand) {
            return;
        }

        // An empty data string is logged and not stored, leaving any earlier cache entry in place.
        String calibrationData = calibrationResponse.getCalibrationData();

        if (!TextUtils.isEmpty(calibrationData)) {
            //保存获取到的校准数据
            BleCalibrateCache.getInstance()
                    .init(SDKContext.get())
                    .setCalibrateData(vin, calibrationData)
                    .onSave(SDKContext.get());
            LogUtils.d(this,"单模块校准结束，存储数据完成, " + calibrationData);
        } else {
            LogUtils.d(this,"单模块校准结束，但是没有数据");
        }
    }

    /**
     * The step, normally 1, 2 or 3, sets both the request's calibration step and the timer's
     * business code.
     */
    public void onCalibrate(final String vin, final int step, final QuaririaCallback callback) {
        LogUtils.d(this,"bleUserMatch() vin:" + vin);
        //校验车辆的连接状态
        QuaririaException exception = new BizBaseChecker().setVin(vin)
                .setCheckBLE(true)
                .setCheckInit(true)
                .onCheck(SDKContext.get());

        // A failed base check returns its exception before any timer is started or anything is
        // sent.
        if (exception != null) {
            callback.onError(exception);
            return;
        }

        // The connection is checked separately and reports 4006 when the vehicle is not connected.
        if (!VehicleConnectManager.getInstance().get(vin).isConnected()) {
            callback.onError(new QuaririaException(4006));
            return;
        }

        BleSingleCalibrationRequest request = new BleSingleCalibrationRequest();
        request.setVin(vin);
        request.setCalibrateStep(step);

        // The timer is registered before the send so the 30-second limit covers both writing and
        // waiting; a timeout reports 7001.
        BizTimer timer = new BizTimer();
        timer.setListener(new BizTimer.onTimerListener() {
            @Override
            public void onTimeout(final BizTimer bizTimer) {
                callback.onError(new QuaririaException(7001));
            }
        }).setBizCode(getCommandCode(step))
                .setTimerMillis(30 * 1000L);//超时30s

        BizCenter.getInstance().onBizStart(timer);

        BleDataSenderManager.getInstance().get(vin).send(BleConnectManager.getInstance().getBleDevice(vin), request,
                new BleOnSendCallback() {
                    @Override
                    public void onSendSuccess(byte[] data) {
                        LogUtils.d(SingleBleCalibrateBusiness.this, "单模块校准指令已发送");
                    }

                    @Override
                    public void onSendFailure(BleBizException e) {
                        // A failed write ends the step timers before reporting 5007, so the
                        // pending timer ends along with the failed step.
                        removeAllCalibrateTimer();
                        callback.onError(new QuaririaException(5007));
                    }
                }, new BleOnResponseCallback<BleSingleCalibrationResponse>() {
                    @Override
                    public void onReceive(BleSingleCalibrationResponse response) {
                        onCalibrateResult(vin, response, callback);
                    }

                    @Override
                    public void onFail(QuaririaException e) {
                        removeAllCalibrateTimer();
                        callback.onError(e);
                    }
                });
    }

    /**
     * Maps step 1 to 1408, 2 to 1409 and 3 to 1410. Any other step, e.g. 4, keeps the starting
     * value 1, so its timer uses business code 1, which removeAllCalibrateTimer does not end.
     */
    private int getCommandCode(final int step) {
        int code = 1;

        switch (step) {

            case 1: {
                code = 1408;
                break;
            }

            case 2: {
                code = 1409;
                break;
            }

            case 3: {
                code = 1410;
                break;
            }
        }

        return code;
    }
}
