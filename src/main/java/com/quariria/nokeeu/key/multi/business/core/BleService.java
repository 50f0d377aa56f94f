/*
 * Wraps one BLE link to a module. startConnectDevice registers a scan target with TBleScanner. The
 * first matching result while the state is 1 builds a DKBleDevice and connects through a
 * DKBleManager that is built on first use. DKBleManager then reports back through the
 * IBleManagerCallback methods here, and connect status, notify and MTU results are passed on to
 * the callbacks the caller supplied. startNotify and setMtu use bleManager, so they must follow a
 * connect attempt, which is what creates it.
 */
package com.quariria.nokeeu.key.multi.business.core;

import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.quariria.nokeeu.key.ble.scan.TBleScanner;
import com.quariria.nokeeu.key.ble.scan.TBleTarget;
import com.quariria.key.ble.scan.TScanCallback;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.multi.bluetooth.DKBleManager;
import com.quariria.nokeeu.key.multi.bluetooth.callback.IBleManagerCallback;
import com.quariria.nokeeu.key.multi.bluetooth.model.DKBleDevice;
import com.quariria.nokeeu.key.multi.business.core.callback.DKConnectCallback;
import com.quariria.nokeeu.key.multi.business.core.callback.DKMtuCallback;
import com.quariria.nokeeu.key.multi.business.core.callback.DKNotifyCallback;
import com.quariria.nokeeu.key.tools.ByteTools;

public class BleService implements IBleManagerCallback {
    private DKBleManager bleManager;
    private String vin;
    private String deviceName;
    // 当前连接状态
    private int bleState = 0;
    private TBleTarget bleTarget;
    private DKConnectCallback connectCallback;
    private DKNotifyCallback notifyCallback;
    private DKMtuCallback mtuCallback;


    public BleService(String vin) {
        this.vin = vin;
    }

    private int getBleState() {
        return bleState;
    }


    /**
     * State 1 is set before registering so the scan callback acts on results. connectDevice moves
     * the state to 3 on the first match, so later results are ignored. Scanning uses a 20000 ms
     * timeout.
     */
    public void startConnectDevice(Context context, String deviceName, String brand, DKConnectCallback connectCallback) {
        this.deviceName = deviceName;
        setBleState(1);
        this.connectCallback = connectCallback;
        bleTarget = new TBleTarget.Builder()
                .setName(deviceName)
                .setBrand(brand)
                .setCallback(new TScanCallback() {
                    @Override
                    public void onScanResult(ScanResult result) {
                        if (getBleState() == 1) {
                            onFindDevice(context, result);
                            LogUtils.i("BleService", "扫描到了设备" + result.getDevice().getName());
                        }
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        // The failure is passed on as it is, and the state stays 1.
                        connectCallback.onScanFailed();
                    }
                })
                .setScanTimeout(20000L)
                .create();
        TBleScanner.getSingleton().register(bleTarget);
    }

    private void connectDevice(Context context, DKBleDevice bleDevice) {
        setBleState(3);
        // Built once per service and reused by every later connect.
        if (bleManager == null) {
            initBleManager();
        }
        bleManager.connectDevice(context, bleDevice);
    }

    private void initBleManager() {
        // The service, write and notify UUIDs are fixed here for every device this service
        // connects to.
        bleManager = new DKBleManager.Builder()
                .setCallback(this)
                .setServiceUUID("0000ffa0-0000-1000-8000-00805f9b34fb")
                .setWriteUUID("0000ffa1-0000-1000-8000-00805f9b34fb")
                .setNotifyUUID("0000ffa2-0000-1000-8000-00805f9b34fb")
                .create();
    }

    private void onFindDevice(Context context, ScanResult scanResult) {
        connectCallback.onScanResult(scanResult);
        DKBleDevice bleDevice = new DKBleDevice(scanResult);
        connectDevice(context, bleDevice);
    }

    @Override
    public void onConnectStateChanged(int status) {
        // Only statuses 2, 4 and 5 update bleState. Every status, other values included, is still
        // forwarded to connectCallback. Status 4 also removes the scan target from TBleScanner.
        if (status == 4) {
            setBleState(status);
            TBleScanner.getSingleton().unregister(bleTarget);
        } else if (status == 2) {
            setBleState(status);
        } else if (status == 5) {
            setBleState(status);
        }
        connectCallback.onConnectResult(status);
    }

    @Override
    public void onNotifyResult(boolean isSuccess) {
        if (notifyCallback != null) {
            notifyCallback.onNotifyResult(isSuccess);
        }
    }

    /**
     * Needs a prior connect, because bleManager is only created in connectDevice.
     */
    public void startNotify(DKNotifyCallback notifyCallback) {
        this.notifyCallback = notifyCallback;
        bleManager.openBleNotify();
    }

    @Override
    public void onWriteResult(boolean isSuccess, byte[] buffer, String cmd) {

    }

    /**
     * Like startNotify, this needs bleManager to exist. The result arrives later through
     * onSetMtuResult.
     */
    public void setMtu(int mtu, DKMtuCallback mtuCallback) {
        this.mtuCallback = mtuCallback;
        bleManager.setMtu(mtu);
    }

    @Override
    public void onSetMtuResult(boolean isSuccess) {
        if (mtuCallback != null) {
            mtuCallback.onSetMtuResult(isSuccess);
        }
    }

    @Override
    public void onReceiveData(byte[] buffer) {
        LogUtils.i(this, "从模块接收到数据：" + ByteTools.hexBytes2String(buffer));
    }

    /**
     * Values used here are 1 while scanning, 3 once a connect has started, and 2, 4 or 5 as copied
     * from onConnectStateChanged.
     */
    private void setBleState(int state) {
        bleState = state;
    }

    /**
     * Removes the scan target and, when a manager exists, drops the link. bleState is left
     * unchanged.
     */
    public void disConnect() {
        TBleScanner.getSingleton().unregister(bleTarget);
        if (bleManager != null) {
            bleManager.disConnect();
        }
    }
}
