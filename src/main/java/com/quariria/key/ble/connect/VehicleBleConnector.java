/*
 * Connects to a vehicle by starting advertising through BleAdvertisingStarter and, as its
 * Observer, turning the outcome into a ConnectCallback result. For advertising type 3, success is
 * reported only after the same random bytes that are being advertised have been written to the car
 * through the vehicle's BleDataSender and a response has arrived. For other types, successful
 * advertising alone counts as success. The instance keeps the vehicle id and callback of its
 * latest connect() call, so it serves one connection at a time.
 */
package com.quariria.key.ble.connect;

import android.text.TextUtils;

import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.send.BleWriteRandomRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.tools.ByteTools;

import java.util.Observable;
import java.util.Observer;

/**
 * 车端蓝牙连接
 */
public final class VehicleBleConnector implements Observer {

    /**
     * Null before connect() and after release(); getCallback() then hands back a no-op callback,
     * so late results are dropped.
     */
    private ConnectCallback callback;
    private String vehicleId;

    /**
     * Removing itself as an observer stops a pending advertising outcome from reaching this
     * connector.
     */
    public final void release() {
        BleAdvertisingStarter.getInstance().deleteObserver(this);
        callback = null;
    }

    /**
     * Results from the type-3 write go through here, so a release() during the write silences
     * them.
     */
    public final ConnectCallback getCallback() {
        return callback == null ? new ConnectCallback() : callback;
    }

    /**
     * 蓝牙连接
     *
     * @param vehicleId 车辆id
     * @param callback  连接回调
     */
    public final void connect(final String vehicleId,
                              ConnectCallback callback) {

        // A null callback throws at once. An empty id reports false at once and does not start
        // advertising.
        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }
        if (TextUtils.isEmpty(vehicleId)) {
            new QuaririaException(QuaririaErrorCode.PARAMETER_WRONG, "vehicleId号为空");
            callback.onResult(false);
            return;
        }

        // The id and callback are stored before start(), because start() calls update()
        // synchronously when advertising is already running.
        this.vehicleId = vehicleId;
        this.callback = callback;

        // 蓝牙广播开启
        BleAdvertisingStarter.getInstance().start(this, vehicleId);
    }

    @Override
    public final void update(Observable o, Object arg) {
        o.deleteObserver(this);
        if (arg instanceof Integer) {
            int result = (int) arg;
            if (result == 0) {
                VehicleConnector connector = (VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleId);
                // The advertising type is read again from the vehicle's config rather than taken
                // from BleAdvertisingStarter.
                int bleAdvertisingType = connector.loadVehicleProperty(vehicleId).getConnectConfig().getBleAdvertisingType();

                // 广播方式为方案3
                if (bleAdvertisingType == 3) {
                    // These are the bytes that start() put in the advertisement; writing them lets
                    // the car compare them with what it receives.
                    byte[] advertising = BleAdvertisingStarter.getInstance().getManufacturerData();
                    writeRandom(vehicleId, advertising, new ConnectListener() {
                        @Override
                        public void onResult(boolean isSuccess, QuaririaException exception) {
                            // exception is never null here, since every listener call in
                            // writeRandom passes one.
                            LogUtils.i("BleAdvertisingBusiness", "写随机数到车端，结果 = " + isSuccess + "___" + exception.toString());
                            if (isSuccess) {
                                // 写随机数成功后，再回调
                                new QuaririaException(QuaririaErrorCode.OK);
                                getCallback().onResult(true);
                            } else {
                                getCallback().onResult(false);
                            }
                        }
                    });
                }

                // 广播方式为方案1， 2
                else {
                    ConnectCallback cb = callback == null ? new ConnectCallback() : callback;
                    new QuaririaException(QuaririaErrorCode.OK);
                    cb.onResult(true);
                }

            } else {
                // Any nonzero value is an error code from BleAdvertisingStarter, and connect()
                // reports failure.
                ConnectCallback cb = callback == null ? new ConnectCallback() : callback;
                new QuaririaException(result);
                cb.onResult(false);
            }
        }
    }

    /**
     * Synchronized on this connector. The device comes from BleStateDispatcher and is null when
     * the vehicle's connector has no device yet. onWriteSuccess only logs; success is reported
     * only from the response callback.
     */
    private synchronized void writeRandom(String vehicleId,
                                          byte[] advertising,
                                          final ConnectListener listener) {
        BleWriteRandomRequest writeRandomRequest = new BleWriteRandomRequest();
        writeRandomRequest.setData(advertising);

        BleDataSender bleSender = (BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId);

        // 发送蓝牙数据
        bleSender.send(BleStateDispatcher.getDeviceInfo(vehicleId), writeRandomRequest,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        LogUtils.d("BleAdvertisingBusiness", "sendWriteRandomCommand : onWriteSuccess " + ByteTools.hexBytes2String(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleWriteException exception) {
                        LogUtils.d("BleAdvertisingBusiness", "sendWriteRandomCommand : onWriteFailure  " + exception);
                        // A write failure reports false using the write exception's own code.
                        listener.onResult(false, new QuaririaException(exception.getCode()));
                    }
                }, new DataCallback() {
                    @Override
                    public void onError(BleException2 exception) {
                        LogUtils.d("BleAdvertisingBusiness", "sendWriteRandomCommand : onFail() " + exception.getMessage());
                        // Any error after the write is reported as VEHICLE_CONNECT_TIMEOUT,
                        // carrying the underlying message.
                        listener.onResult(false, new QuaririaException(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT, exception.getMessage()));
                    }

                    @Override
                    public void onResponse(Object response, BleWholeProtocol bean2) {
                        LogUtils.d("BleAdvertisingBusiness", "sendWriteRandomCommand : onReceive ");
                        listener.onResult(true, new QuaririaException(QuaririaErrorCode.OK));
                    }
                }
        );
    }


    /**
     * A class with a no-op, package-private method rather than an interface, so listeners override
     * only what they need.
     */
    public static class ConnectListener {
        void onResult(boolean isSuccess, QuaririaException e) {
        }
    }
}
