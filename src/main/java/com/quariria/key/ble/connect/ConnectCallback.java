package com.quariria.key.ble.connect;

/**
 * 车端蓝牙连接回调
 */
public class ConnectCallback {

    /**
     * 连接结果回调：如果设置的广播方式是方案3，则需写随机数到车端蓝牙成功后才回调成功
     *
     * @param isSuccess 连接是否成功
     */
    public void onResult(boolean isSuccess) {

    }
}
