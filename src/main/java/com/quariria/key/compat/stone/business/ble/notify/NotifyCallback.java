/*
 * Handles notify events. It turns notify success or failure into one ResultCallback call and
 * forwards each incoming data packet, tagged with the regular notify characteristic UUID, to the
 * BleDataReceiver for the current device address.
 */
package com.quariria.key.compat.stone.business.ble.notify;

import com.quariria.key.ble.response.BleDataReceiver;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.callback.BleNotifyCallback2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.SDKConfigManager;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.factory.BleHelperFactory;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.ByteTools;

public final class NotifyCallback extends BleNotifyCallback2 {
    
    /**
     * Fixed at construction. All success and failure reports go here, or to a no-op ResultCallback
     * if it is null.
     */
    private ResultCallback resultCallback;
    /**
     * Not set by the constructor. It must be set through setDeviceAddress before data arrives,
     * because onCharacteristicChanged looks up its receiver by this address.
     */
    private String deviceAddress;
    
    NotifyCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
    
    /**
     * BleNotifyOpener2 calls this before every open, so a reused instance routes data to the
     * latest device.
     */
    public final void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
    /**
     * BLE启动notify失败
     */
    @Override
    public final void onNotifyFailure(BleWriteException exception) {
        LogUtils.d("NotifyCallback", "onNotifyFailure, " + exception.toString());
        ResultCallback callback = resultCallback;
        if (resultCallback == null) {
            callback = new ResultCallback();
        }
        // The exception is only logged. The reported code is always VEHICLE_CONNECT_TIMEOUT.
        callback.onResult(false, new QuaririaException(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT));
    }
    
    /**
     * BLE启动notify成功
     */
    @Override
    public final void onNotifySuccess() {
        LogUtils.d("NotifyCallback", "onNotifySuccess");
        ResultCallback callback = resultCallback;
        if (resultCallback == null) {
            callback = new ResultCallback();
        }
        // Success is reported with an OK code. A null resultCallback falls back to a no-op.
        callback.onResult(true, new QuaririaException(QuaririaErrorCode.OK));
    }
    
    /**
     * 收到notify数据
     */
    @Override
    public final void onCharacteristicChanged(byte[] data) {
        // The helper for the address is cast to BleDataReceiver. Notifications come from the
        // regular notify characteristic; OTA data arrive as indications (IndicateCallback).
        LogUtils
            .d("NotifyCallback", "DKBleNotifyCation  receive Data: " + ByteTools.hexBytes2String(data));
        ((BleDataReceiver)BleHelperFactory.getInstance().getOrCreate(deviceAddress))
            .onReceiveData(SDKConfigManager.getBleCharacteristicNotifyUUID(), data, deviceAddress);
    }
}
