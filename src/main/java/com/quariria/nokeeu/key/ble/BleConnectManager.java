/*
 * Keeps one process-wide manager that holds BleBizConnector instances keyed by transaction id
 * through BaseMultiton, with generate supplying new connectors. It also returns the device that
 * the connector for a transaction is connected to.
 */
package com.quariria.nokeeu.key.ble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.text.TextUtils;

import com.quariria.nokeeu.key.framework.BaseMultiton;

public class BleConnectManager extends BaseMultiton<BleBizConnector> {

    /**
     * The field is volatile so that the double-checked locking in getInstance never lets another
     * thread see a partly built instance.
     */
    private static volatile BleConnectManager instance = null;

    private BleConnectManager() {
    }

    public static BleConnectManager getInstance() {
        if (instance == null) {
            synchronized (BleConnectManager.class) {
                if (instance == null) {
                    instance = new BleConnectManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取连接的BLE device
     */
    public XBleDevice getBleDevice(String transId) {
        // A null or empty transId returns null before get is called, so no connector is looked up
        // or created for it.
        if (TextUtils.isEmpty(transId)) {
            return null;
        }

        // For any non-empty id this relies on get returning a connector, and it returns whatever
        // device that connector reports.
        return get(transId).getConnectDevice();
    }

    @Override
    protected BleBizConnector generate() {
        return new BleBizConnector();
    }

    public void handoutPairBroadcast(BroadcastReceiver receiver, BluetoothDevice device, String transId) {
    }
}
