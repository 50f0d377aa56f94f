/*
 * Negotiates an MTU for a BLE device through the dependence context and reports the outcome to an
 * MtuCallback. setMtu stores the device, MTU and callback in fields that onRetry reuses, so a
 * retry repeats the same request. On each write failure, callRetry(300L) from the
 * AsyncRetryHelper2 base decides whether another attempt is scheduled. Once it refuses, failure is
 * reported with VEHICLE_CONNECT_TIMEOUT. A second setMtu on the same instance overwrites the
 * values a pending retry will use.
 */
package com.quariria.key.ble.mtu;

import com.quariria.key.ble.retry.AsyncRetryHelper2;
import com.quariria.key.components.dependence.ble.gatt.DependenceContext;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.callback.BleCallback;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.DKString;

/**
 *
 * 协商MTU，失败时延迟重试
 */

public final class MtuSetter extends AsyncRetryHelper2{



    private BleDevice2 mtuRequest;

    private int mtu;

    private MtuCallback callback;

    public final void setMtu(BleDevice2 request, int negotiatedMtu, MtuCallback callback) {
        LogUtils.d("BleMTUSetter", "setMTU " + (request == null ? "" : DKString.captchaString(request.getAddress())));
        // A null callback is rejected before any field changes. A null device instead gets an
        // immediate failure result and no BLE call.
        if(null == callback) {
            throw new IllegalArgumentException("You must set callback");
        }

        this.callback = callback;
        this.mtu = negotiatedMtu;
        if (request == null) {
            if (callback == null) {
                callback = new MtuCallback();
            }
            callback.onResult(false, new QuaririaException(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT));
            return;
        }

        this.mtuRequest = request;

        BleCallback bleCallback = new BleCallback() {
            @Override
            public void onSuccess() {
                // Success still passes an exception object carrying the OK code, so receivers must
                // read isSuccess rather than test the exception for null.
                getCallback().onResult(true,new QuaririaException(QuaririaErrorCode.OK));
            }

            @Override
            public void onFailure(BleWriteException exception) {
                LogUtils.d("BleMTUSetter", "onSetMTUFailure, exception:" + exception);
                // When callRetry accepts, onRetry later installs its own callback with the same
                // logic, so attempts continue until callRetry refuses.
                if (callRetry(300L)) {
                    LogUtils.d("BleMTUSetter", "协商MTU失败，重试一次");
                } else {
                    LogUtils.d("BleMTUSetter", "协商MTU失败，返回结果");
                    getCallback().onResult(false,new QuaririaException(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT));
                }
            }
        };
        DependenceContext.getInstance().execute(this.mtuRequest, this.mtu, bleCallback);
    }

    public final MtuCallback getCallback() {
        // Falls back to a fresh no-op callback when the field is null, so reporting a result never
        // throws.
        return (this.callback != null) ? this.callback : new MtuCallback();
    }

    @Override
    protected final int getMaxRetryCount() {
        // Retry limit handed to the AsyncRetryHelper2 base.
        return 2;
    }

    @Override
    public final void onRetry() {
        BleCallback bleCallback = new BleCallback() {
            @Override
            public void onSuccess() {
                getCallback().onResult(true,new QuaririaException(QuaririaErrorCode.OK));
            }

            @Override
            public void onFailure(BleWriteException exception) {
                LogUtils.d("BleMTUSetter", "onSetMTUFailure, exception:" + exception);
                if (callRetry(300L)) {
                    LogUtils.d("BleMTUSetter", "协商MTU失败，重试一次");
                } else {
                    LogUtils.d("BleMTUSetter", "协商MTU失败，返回结果");
                    getCallback().onResult(false,new QuaririaException(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT));
                }
            }
        };
        DependenceContext.getInstance().execute(this.mtuRequest, mtu, bleCallback);
    }
}
