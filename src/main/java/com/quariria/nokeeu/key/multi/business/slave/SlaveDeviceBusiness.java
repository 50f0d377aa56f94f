/*
 * Drives one slave module. init builds a BleService and a SlaveConnector, and startConnect begins
 * the scan. Authentication starts once the random values are set and the connector reports the
 * link ready, whichever of the two happens last. init must run first, since setRandom,
 * startConnect and disConnect all use slaveConnector.
 */
package com.quariria.nokeeu.key.multi.business.slave;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BleStbAuthInfoResponse;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.multi.business.core.BleService;
import com.quariria.nokeeu.key.multi.business.slave.connect.SlaveConnector;
import com.quariria.nokeeu.key.tools.ByteTools;

public class SlaveDeviceBusiness {

    private BleService bleService;
    private String deviceName;
    private SlaveConnector slaveConnector;
    private byte[] randomA;
    private byte[] randomB;

    /**
     * Passes the connector's ready signal on to onDeviceConnectSuccess.
     */
    private final SlaveConnector.SlaveConnectCallBack slaveConnectCallBack = new SlaveConnector.SlaveConnectCallBack() {
        @Override
        public void onBleConnectSuccess() {
            onDeviceConnectSuccess();
        }
    };


    public void init(Context context, String vin, String deviceName) {
        bleService = new BleService(vin);
        slaveConnector = new SlaveConnector(context, bleService, deviceName);
        this.deviceName = deviceName;
        slaveConnector.setSlaveConnectCallBack(slaveConnectCallBack);
    }

    private boolean isVehicleRandomSucceed(byte[] bytes) {
        // Compares hex strings, so equal content matches even across different arrays. randomB
        // must already be set.
        return ByteTools.hexBytes2String(randomB).equals(ByteTools.hexBytes2String(bytes));
    }

    private void onDeviceConnectSuccess() {
        // If the randoms arrive later, setRandom starts verification itself, because isConnected
        // is already true by then.
        if (randomA == null || randomB == null) {
            LogUtils.i(this, "蓝牙连接成功了，但是验签数据还没有设置好，等待数据");

        } else {
            // Posted to the main looper, so startVerifyRandom runs on the main thread rather than
            // inside the connector callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    startVerifyRandom();
                }
            });

        }
    }

    private void startVerifyRandom() {
        slaveConnector.startAuth();
    }

    public void disConnect() {
        slaveConnector.disConnect();
    }


    public void onReceiveAuthInfo(BleWholeProtocol wholeProtocol) {
        // The cast expects the payload to be a BleStbAuthInfoResponse, and any other type throws
        // ClassCastException.
        BleStbAuthInfoResponse authInfoResponse = (BleStbAuthInfoResponse) wholeProtocol.getProto();
        byte[] data = authInfoResponse.getData();
        LogUtils.i(this, "收到从模块认证数据，数据为：" + ByteTools.hexBytes2String(data));
    }


    public void setRandom(byte[] randomA1, byte[] randomB1) {
        this.randomA = randomA1;
        this.randomB = randomB1;
        LogUtils.i(this, "设置了随机数，randomA is " + ByteTools.hexBytes2String(randomA1) + " And randomB is " + ByteTools.hexBytes2String(randomB1));
        // Records when the randoms arrived, which startAuth compares with the connect time.
        slaveConnector.setRandom();
        if (slaveConnector.isConnected()) {
            startVerifyRandom();
        } else {
            LogUtils.i(this, "验签数据已设置好，等待蓝牙连接成功");
        }
    }

    public void startConnect() {
        slaveConnector.startConnect();
    }
}
