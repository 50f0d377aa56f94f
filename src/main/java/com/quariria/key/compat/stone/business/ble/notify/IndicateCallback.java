/*
 * Receives indicate events for one device address. Incoming data is forwarded to that address's
 * BleDataReceiver. Indicate success or failure is turned into a single ResultCallback call with an
 * OK or VEHICLE_CONNECT_TIMEOUT code.
 */
package com.quariria.key.compat.stone.business.ble.notify;

import com.quariria.key.ble.response.BleDataReceiver;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.callback.BleIndicateCallback2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.factory.BleHelperFactory;
import com.quariria.key.exception.QuaririaException;

/**
 * indicate回调
 */
public final class IndicateCallback extends BleIndicateCallback2 {
    
    private String deviceAddress;
    private ResultCallback resultCallback;
    
    /**
     * Package-private, so it is built within this package, as BleNotifyOpener2 does for each open.
     * The address is fixed for the life of the instance.
     */
    IndicateCallback(ResultCallback resultCallback, String deviceAddress) {
        this.resultCallback = resultCallback;
        this.deviceAddress = deviceAddress;
    }
    
    /**
     * The helper that BleHelperFactory returns for the address is cast to BleDataReceiver and gets
     * the command and bytes as received.
     */
    @Override
    public final void onReceive(String command, byte[] bytes) {
        ((BleDataReceiver)BleHelperFactory.getInstance().getOrCreate(deviceAddress))
            .onReceiveData(command, bytes, deviceAddress);
    }
    
    @Override
    public final void onIndicateFailure(BleWriteException exception) {
        // The exception is only logged. Every failure is reported as VEHICLE_CONNECT_TIMEOUT
        // whatever its cause.
        LogUtils.d("DKBleIndicateCallback", "onIndicateFailure:" + exception.toString());
        ResultCallback callback = resultCallback;
        if (resultCallback == null) {
            callback = new ResultCallback();
        }
        callback.onResult(false, new QuaririaException(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT));
    }
    
    @Override
    public final void onIndicateSuccess() {
        // A null resultCallback is replaced by a no-op ResultCallback, so success is dropped
        // rather than causing a null dereference.
        ResultCallback callback = resultCallback;
        if (resultCallback == null) {
            callback = new ResultCallback();
        }
        callback.onResult(true, new QuaririaException(QuaririaErrorCode.OK));
    }
}
