/*
 * Runs the connect sequence for one slave module and reports timing for each step. startConnect
 * scans and connects through BleService. On status 4 it opens notifications, then requests an MTU
 * of 200, and only after the MTU succeeds does the connector count as connected and tell
 * SlaveConnectCallBack. Scan, connect, notify and MTU failures retry while SlaveRetryManager
 * allows it, and each success resets that manager. Every step goes through processUseTime, which
 * turns a step index into a report type by device-name suffix and broadcasts the elapsed time.
 */
package com.quariria.nokeeu.key.multi.business.slave.connect;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.multi.business.StatisticsTimeModel;
import com.quariria.nokeeu.key.multi.business.core.BleService;
import com.quariria.nokeeu.key.multi.business.core.callback.DKConnectCallback;
import com.quariria.nokeeu.key.multi.business.core.callback.DKMtuCallback;
import com.quariria.nokeeu.key.multi.business.core.callback.DKNotifyCallback;

import java.lang.ref.WeakReference;

public class SlaveConnector {

    private String deviceName;
    /**
     * Held weakly so the connector does not keep the caller's Context alive.
     */
    private WeakReference<Context> contextWeakReference;

    private BleService bleService;
    /**
     * Holds either 0 or 4. It is set to 4 only after the MTU step succeeds, and disconnects and
     * disConnect set it back to 0.
     */
    private int connectStatus;
    private SlaveConnectCallBack slaveConnectCallBack;
    /**
     * Decides whether another attempt is allowed after a failure. init resets it after each
     * successful step.
     */
    private SlaveRetryManager slaveRetryManager;

    // 开始搜索从模块时间戳
    private long timeStart = 0;
    // 找到从模块时间戳
    private long timeFindDevice = 0;
    // 连接成功时间戳
    private long timeConnected = 0;
    // 收到随机数时间戳
    private long timeGetRandom = 0;
    // 开始认证时间戳
    private long timeStartAuth = 0;

    public SlaveConnector(Context context, BleService bleService, String deviceName) {
        contextWeakReference = new WeakReference<>(context);
        this.bleService = bleService;
        this.deviceName = deviceName;
        slaveRetryManager = new SlaveRetryManager();
    }

    private Context getContext() {
        // Falls back to SDKContext only when no reference was stored at all, not when the referent
        // has been cleared.
        return contextWeakReference != null ? contextWeakReference.get() : SDKContext.get();
    }

    private DKConnectCallback connectCallback = new DKConnectCallback() {
        @Override
        public void onConnectResult(int connect) {
            // Status codes from BleService are handled as 4 connected, 5 failed and 2
            // disconnected. Any other value is ignored.
            if (connect == 4) {
                onBleConnectSuccess();
            } else if (connect == 5) {
                onBleConnectFailed();

            } else if (connect == 2) {
                onBleDisconnected();

            }
        }

        @Override
        public void onScanFailed() {
            // Start and end are both 0, so the reported duration is 0 and index 6 only marks the
            // event.
            processUseTime(0, 0, 6);
            // Once the retry manager refuses, nothing more happens for this scan failure.
            if (slaveRetryManager.canRetryConnect()) {
                LogUtils.i(this, "未搜索到从模块，重新开始连接设备");
                startConnect();
            }
        }

        @Override
        public void onScanResult(ScanResult result) {
            // 扫描到了从模块
            timeFindDevice = System.currentTimeMillis();
            // Duration runs from the latest startConnect to the first matching scan result.
            processUseTime(timeStart, timeFindDevice, 0);
            LogUtils.i(this, "搜索到了从模块：" + result.getDevice().getName());
        }
    };

    private void onBleDisconnected() {
        // Same event index as an explicit disConnect. No retry is started here.
        processUseTime(0, 0, 4);
        connectStatus = 0;
        LogUtils.i(this, "从模块" + deviceName + "断开连接");
    }

    private void onBleConnectFailed() {
        processUseTime(0, 0, 5);

        LogUtils.i(this, "从模块" + deviceName + "连接失败，继续重新连接");
        // 连接失败 判断重试机制
        if (slaveRetryManager.canRetryConnect()) {
            startConnect();
        }
    }

    private void onBleConnectSuccess() {
        LogUtils.i(this, "从模块" + deviceName + "物理蓝牙连接成功，开始打开通知");
        // Reaching the link level already resets the retry count. Notify and MTU success reset it
        // again.
        bleService.startNotify(notifyCallback);
        // 连接成功，重置重试连接机制
        slaveRetryManager.init();
    }


    private DKNotifyCallback notifyCallback = new DKNotifyCallback() {
        @Override
        public void onNotifyResult(boolean isSuccess) {
            onBleNotifyResult(isSuccess);

        }
    };

    private void onBleNotifyResult(boolean isNotifySuccess) {
        LogUtils.i(this, "从模块" + deviceName + "打开通知" + (isNotifySuccess ? "成功" : "失败"));
        if (isNotifySuccess) {
            // 打开通知成功，重置重试连接机制
            slaveRetryManager.init();
            // The MTU of 200 is requested only after notifications are enabled.
            bleService.setMtu(200, mtuCallback);
        } else {
            // 打开通知失败，断开设备
            disConnect();
            if (slaveRetryManager.canRetryConnect()) {
                // 可以重连则重连
                retryConnect();

            }
        }
    }

    private DKMtuCallback mtuCallback = new DKMtuCallback() {
        @Override
        public void onSetMtuResult(boolean isSuccess) {
            onBleSetMtuResult(isSuccess);
        }
    };

    private void onBleSetMtuResult(boolean isSetMtuSucceed) {
        LogUtils.i(this, "从模块" + deviceName + "MTU设置" + (isSetMtuSucceed ? "成功" : "失败"));
        if (isSetMtuSucceed) {
            // MTU设置成功，重置重试连接机制
            slaveRetryManager.init();
            timeConnected = System.currentTimeMillis();
            // Connect time is measured from the scan result to MTU success, not to the link event.
            processUseTime(timeFindDevice, timeConnected, 1);
            // isConnected stays false throughout notify and MTU setup, because this is the only
            // place it becomes true.
            connectStatus = 4;
            processSetMtuSucceed();
        } else {
            // MTU设置失败
            disConnect();
            if (slaveRetryManager.canRetryConnect()) {
                // 可以进行重连，进行重连
                retryConnect();
            }
        }

    }

    private void processSetMtuSucceed() {
        if (slaveConnectCallBack != null) {
            // 可以开始验签了
            slaveConnectCallBack.onBleConnectSuccess();
        }
    }

    public void setSlaveConnectCallBack(SlaveConnectCallBack slaveConnectCallBack) {
        this.slaveConnectCallBack = slaveConnectCallBack;
    }

    public interface SlaveConnectCallBack {
        void onBleConnectSuccess();
    }

    public boolean isConnected() {
        return connectStatus == 4;
    }

    // 根据从模块名称后缀把统计步骤换算为上报类型
    private int getType(int verifyIndex) {
        // Each suffix has its own block of 16 types. Step 6 maps to the block base (16, 32, 48 or
        // 64), and steps 0-5 and 7-10 map to base+1 through base+10 in order. For example, step 1
        // on a name ending in PD gives 34. Any other suffix or step gives 0.
        if (deviceName.endsWith("DD")) {
            switch (verifyIndex) {
                case 0:
                    return 17;
                case 1:
                    return 18;
                case 2:
                    return 19;
                case 3:
                    return 20;
                case 4:
                    return 21;
                case 5:
                    return 22;
                case 6:
                    return 16;
                case 7:
                    return 23;
                case 8:
                    return 24;
                case 9:
                    return 25;
                case 10:
                    return 26;
                default:
                    break;
            }

        } else if (deviceName.endsWith("PD")) {
            switch (verifyIndex) {
                case 0:
                    return 33;
                case 1:
                    return 34;
                case 2:
                    return 35;
                case 3:
                    return 36;
                case 4:
                    return 37;
                case 5:
                    return 38;
                case 6:
                    return 32;
                case 7:
                    return 39;
                case 8:
                    return 40;
                case 9:
                    return 41;
                case 10:
                    return 42;
                default:
                    break;
            }
        } else if (deviceName.endsWith("TC")) {
            switch (verifyIndex) {
                case 0:
                    return 49;
                case 1:
                    return 50;
                case 2:
                    return 51;
                case 3:
                    return 52;
                case 4:
                    return 53;
                case 5:
                    return 54;
                case 6:
                    return 48;
                case 7:
                    return 55;
                case 8:
                    return 56;
                case 9:
                    return 57;
                case 10:
                    return 58;
                default:
                    break;
            }
        } else if (deviceName.endsWith("BC")) {
            switch (verifyIndex) {
                case 0:
                    return 65;
                case 1:
                    return 66;
                case 2:
                    return 67;
                case 3:
                    return 68;
                case 4:
                    return 69;
                case 5:
                    return 70;
                case 6:
                    return 64;
                case 7:
                    return 71;
                case 8:
                    return 72;
                case 9:
                    return 73;
                case 10:
                    return 74;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Step 2 measures from startAuth and step 3 from the latest startConnect, both ending at this
     * answer.
     */
    public void receiveVehicleAnswer() {
        long receiveAnswerTime = System.currentTimeMillis();
        // 认证流程
        processUseTime(timeStartAuth, receiveAnswerTime, 2);
        // 从开始连接到收到车辆应答的总时间

        processUseTime(timeStart, receiveAnswerTime, 3);
    }

    /**
     * Compared with timeConnected in startAuth to choose between step 8 and step 9.
     */
    public void setRandom() {
        timeGetRandom = System.currentTimeMillis();
    }

    public void startConnect() {
        // Index 10 marks each attempt with duration 0. timeStart is reset on every retry, so later
        // durations count from the latest attempt.
        processUseTime(0, 0, 10);
        timeStart = System.currentTimeMillis();
        // The brand is always "STB", and the name filter is this connector's deviceName.
        bleService.startConnectDevice(getContext(), deviceName, "STB", connectCallback);
    }

    private void retryConnect() {
        LogUtils.i(this, "从模块连接失败，重新连接");
        // Waits 2000 ms on the main looper before scanning again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startConnect();
            }
        }, 2000L);
    }

    public void startAuth() {
        long currentAuthTime = System.currentTimeMillis();
        timeStartAuth = currentAuthTime;
        // 开始认证前时间
        if (timeConnected > timeGetRandom) {
            processUseTime(timeGetRandom, currentAuthTime, 9);
        } else {
            processUseTime(timeConnected, currentAuthTime, 8);
        }
    }

    /**
     * Reports index 4 and clears connectStatus before asking BleService to drop the link. This
     * method is also called internally before notify and MTU retries.
     */
    public void disConnect() {
        LogUtils.i(this, "主动断开连接");
        processUseTime(0, 0, 4);
        connectStatus = 0;
        if (bleService != null) {
            bleService.disConnect();
        }
    }

    /**
     * Duration is timeEnd minus timeStart, and callers pass 0 and 0 for plain events. A step with
     * no matching suffix is still broadcast, with type 0. The broadcast goes out through
     * SDKContext, not through the stored Context.
     */
    private void processUseTime(long timeStart, long timeEnd, int type) {
        type = getType(type);
        StatisticsTimeModel timeModel = new StatisticsTimeModel(type, timeEnd - timeStart);
        Intent intent = new Intent();
        intent.setAction(StatisticsTimeModel.KEY_SEND_TIME_ACTION);
        intent.putExtra("use_time", timeModel);
        SDKContext.get().sendBroadcast(intent);
    }

}
