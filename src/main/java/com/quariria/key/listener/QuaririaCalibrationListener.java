package com.quariria.key.listener;

import com.quariria.key.exception.QuaririaException;

/**
 * Base class with empty methods; override only the events needed. calibrateSuccess has two
 * overloads, one with an QuaririaException.
 */
public class QuaririaCalibrationListener {
    /**
     * 收到车辆的标定请求
     * @param vin 车辆的vin码
     */
    public void receivedCalibrationRequest(String vin) {}

    /**
     * 标定回调
     *
     * @param vin 车辆的vin码
     * @param error 错误信息
     */
    public void calibrateSuccess(String vin, QuaririaException error) {}

    /**
     * 标定成功
     *
     * @param vin 车辆的vin码
     */
    public void calibrateSuccess(String vin) {}
}
