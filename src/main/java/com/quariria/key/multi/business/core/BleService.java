/*
 * Connects the key SDK to a BLE manager. startConnectDevice registers a scan target filtered by
 * name prefix, and the first matching scan result seen while the state is 1 starts a connection
 * through a DKBleManager that is built on first use. The manager reports back through the
 * IBleManagerCallback methods here. They update the integer state and pass each result to the
 * connect, notify, MTU or write callback stored most recently. Received data goes to a receiver
 * looked up by the vehicle id given to the constructor. sendData, setMtu and startNotify all use
 * the manager, which exists only after a connection has been started.
 */
package com.quariria.key.multi.business.core;

import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.quariria.key.ble.c.O00000Oo;
import com.quariria.key.ble.h.O000000o;
import com.quariria.key.ble.h.O00000o;
import com.quariria.key.ble.h.O00000o0;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.components.dependence.b.a.b.O0000Oo0;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.SDKConfigManager;
import com.quariria.key.config.VehicleConnectConfig;
import com.quariria.key.multi.bluetooth.DKBleManager;
import com.quariria.key.multi.bluetooth.callback.IBleManagerCallback;
import com.quariria.key.multi.bluetooth.model.DKBleDevice;
import com.quariria.key.multi.business.core.callback.DKConnectCallback;
import com.quariria.key.multi.business.core.callback.DKMtuCallback;
import com.quariria.key.multi.business.core.callback.DKNotifyCallback;
import com.quariria.key.tools.ByteTools;

/**
 * 对接蓝牙库
 */
public class BleService implements IBleManagerCallback {

    /**
     * Set by startConnectDevice and called by the scan handler and onConnectStateChanged without a
     * null check, so startConnectDevice must run before any connection event arrives.
     */
    private DKConnectCallback connectCallback;

    private DKNotifyCallback notifyCallback;

    /**
     * Holds only the callback from the latest sendData, so the result of an earlier write goes to
     * whichever callback was stored last.
     */
    private O0000Oo0 writeCallback;

    private DKMtuCallback mtuCallback;

    private DKBleManager bleManager;

    private O000000o bleTarget;

    /**
     * State codes used here are 0 at start, 1 while scanning and 3 while connecting. The codes 2,
     * 4 and 5 are copied in by onConnectStateChanged.
     */
    private int bleState = 0;

    private String vehicleId;

    private String deviceName;

    public BleService(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    private void connectDevice(Context context, DKBleDevice device) {

        // 3：连接中
        setBleState(3);
        // The manager is built on the first connection and then kept in the field, so later
        // connections reuse the same instance.
        if (bleManager == null) {
            initBleManager();
        }
        bleManager.connectDevice(context, device);
    }

    private int getBleState() {
        return bleState;
    }

    private void initBleManager() {
        // Registers this object as the manager's callback, so connection, notify, MTU, write and
        // receive events all arrive in the overriding methods below.
        bleManager = new DKBleManager
                .Builder()
                .setCallback(this)
                .setServiceUUID("0000ffa0-0000-1000-8000-00805f9b34fb")
                .setWriteUUID("0000ffa1-0000-1000-8000-00805f9b34fb")
                .setNotifyUUID("0000ffa2-0000-1000-8000-00805f9b34fb")
                .create();
    }

    /**
     * 扫描到设备后发起连接
     */
    private void onFindDevice(Context context, ScanResult result) {
        connectCallback.onScanResult(result);
        DKBleDevice bleDevice = new DKBleDevice(result);
        connectDevice(context, bleDevice);
    }

    private void setBleState(int conitoin) {
        bleState = conitoin;
    }

    /**
     * Passes bleTarget to the same O00000o.O00000o0().O00000Oo call that runs on a successful
     * connection. It then disconnects only if a manager was ever built.
     */
    public void disConnect() {
        O00000o.O00000o0().O00000Oo(bleTarget);
        if (bleManager != null) {
            bleManager.disConnect();
        }

    }

    /**
     * 连接状态回调
     */
    @Override
    public void onConnectStateChanged(int state) {

        // 4：已连接，2：连接失败，5：已断开
        if (state == 4) {
            // Only codes 4, 2 and 5 are stored. Any other code leaves bleState unchanged but is
            // still forwarded to connectCallback below.
            setBleState(state);
            O00000o.O00000o0().O00000Oo(bleTarget);
        } else if (state == 2) {
            setBleState(state);
        } else if (state == 5) {
            setBleState(state);
        }
        connectCallback.onConnectResult(state);
    }

    /**
     * 打开通知的回调
     */
    @Override
    public void onNotifyResult(boolean b) {

        if (notifyCallback != null) {
            notifyCallback.onNotifyResult(b);
        }
    }

    /**
     * 接收数据
     */
    @Override
    public void onReceiveData(byte[] data) {
        LogUtils.i(this, "从模块接收到数据：" + ByteTools.hexBytes2String(data));
        /***
         * 数据发送到业务透传出去
         */
        O00000Oo receiver = (O00000Oo) com.quariria.key.d.O00000Oo.O00000Oo().get(vehicleId);
        receiver.O00000Oo(SDKConfigManager.getOtaCharacteristicNotifyUUID(), data, deviceName);
    }

    @Override
    public void onSetMtuResult(boolean b) {
        if (mtuCallback != null) {
            mtuCallback.onSetMtuResult(b);
        }
    }

    @Override
    public void onWriteResult(boolean success, byte[] sendBytes, String deviceId) {

        if (writeCallback == null) {
            return;
        }
        if (success) {
            // Success always reports the fixed pair 1, 1 together with the bytes the manager
            // reports as sent. Failure reports an error object built with code 101.
            writeCallback.onWriteSuccess(1, 1, sendBytes);
        } else {
            writeCallback.onWriteFailure(new com.quariria.key.components.dependence.b.a.d.O00000o(101));
        }
    }

    /**
     * The manager exists only once a scan result has started a connection. The given callback
     * replaces any earlier one.
     */
    public void sendData(byte[] sendBytes, O0000Oo0 writeCallback) {
        this.writeCallback = writeCallback;
        bleManager.writeData(sendBytes);
    }

    /**
     * Like sendData, this needs the manager built by connectDevice. The outcome arrives later
     * through onSetMtuResult.
     */
    public void setMtu(int mtu, DKMtuCallback mtuCallback) {
        this.mtuCallback = mtuCallback;
        bleManager.setMtu(mtu);

    }


    /**
     * 按蓝牙名前缀扫描设备，扫描到后连接
     */
    public void startConnectDevice(Context context, String deviceName, String vehicleBluePrefix, DKConnectCallback connectCallback) {
        this.deviceName = deviceName;
        // 1：开始扫描
        setBleState(1);
        this.connectCallback = connectCallback;
        // The scan target carries deviceName as its vehicle id and the given Bluetooth name
        // prefix. The vehicleId field is not used here.
        bleTarget = new O000000o.O00000o()
                .O00000Oo(new QuaririaVehicleProperty().setVehicleId(deviceName).setConnectConfig(new VehicleConnectConfig().setBleNamePrefix(vehicleBluePrefix)))
                .O00000Oo(new O00000o0() {
                    @Override
                    public void onScanResult(ScanResult scanResult, String peripheralName) {
                        // Only a result that arrives while the state is still 1 connects.
                        // onFindDevice then moves the state to 3, so later results are ignored.
                        if (getBleState() == 1) {
                            onFindDevice(context, scanResult);
                            LogUtils.i("BleService", "扫描到了设备" + scanResult.getDevice().getName());
                        }
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        // Uses the connectCallback argument of this call, which the anonymous
                        // class captures.
                        connectCallback.onScanFailed();
                    }
                })
                .O00000oO(20000L)
                .O00000o();

        // Hands the finished target to O00000o.O00000o0(), the same object that disConnect and a
        // successful connection pass it to.
        O00000o.O00000o0().O00000o0(bleTarget);
    }

    /**
     * Needs the manager built by connectDevice. The outcome arrives later through onNotifyResult.
     */
    public void startNotify(DKNotifyCallback notifyCallback) {
        this.notifyCallback = notifyCallback;
        bleManager.openBleNotify();
    }
}
