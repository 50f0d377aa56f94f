package com.quariria.key.listener;

import java.util.HashMap;
import java.util.List;

/**
 * Concrete class with empty bodies so apps override only the events they need.
 * ConnectVehicleDelegate also uses a bare instance as its no-op fallback when no listener is set.
 * Callbacks come on the main thread or the caller's thread, per QuaririaSdkConfig's main-queue
 * setting.
 */
public class QuaririaConnectVehicleListener {
    /**
     * 连接车辆成功
     *
     * @param vin 车辆vin码
     */
    public void onConnectVehicleSuccess(String vin) {
    }

    /**
     * 连接车辆失败
     *
     * @param vin       车辆的vin码
     * @param errorCode 错误码 {@link com.quariria.key.config.constants.QuaririaErrorCode}
     */
    public void onFailToConnectVehicle(String vin, int errorCode) {
    }

    /**
     * 蓝牙连接断开
     *
     * @param vin 车辆vin码
     */
    public void onDisconnectVehicle(String vin, int errorCode) {
    }

    /**
     * 收到车辆告警信息
     *
     * @param vin      车辆vin码
     * @param warnings 告警列表
     */
    public void onReceiveVehicleWarning(String vin, List<Integer> warnings) {
    }

    /**
     * 低功耗模式通知
     *
     * @param vin  车辆vin码
     * @param isLowPowerMode true表示进入低功耗模式
     */
    public void onEnterPowerSafeMode(String vin, boolean isLowPowerMode) {
    }

    /**
     * 从外设接收到数据
     *
     * @param vin  车辆vin码
     * @param data 数据
     */
    public void onReceiveDataFromPeripheral(String vin, byte[] data) {
    }

    /**
     * 从外设接收到车端状态数据
     *
     * @param vin  车辆vin码
     * @param data 数据
     */
    public void onReceiveVehicleStatusData(String vin, byte[] data) {
    }

    /**
     * 从外设接收到车辆信息
     *
     * @param vin  车辆vin码
     * @param vehicleBasicInfo 车辆信息
     */
    public void onReceiveVehicleInfo(String vin, HashMap<String, Object> vehicleBasicInfo) {
    }

    /**
     * 接收到标定请求
     *
     * @param vin       车辆的vin码
     */
    public void onReceiveCalibrationRequest(String vin) {
    }

    /**
     * 接收到OTA数据
     * @param vin 车辆vin
     * @param bytes 数据
     */
    public void onReceiveOtaData(String vin, byte[] bytes) {
    }
}
