/*
 * Describes one queued outgoing request: the protocol sent, the response class used to parse its
 * reply, and two callbacks. It also keeps a status code with timestamps. SendQueueChecker acts on
 * statuses 10, 30, 40 and 50, and BleDataReceiver sets 40 when a reply arrives.
 */
package com.quariria.key.ble.response;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.tools.DKDate;

import java.util.ArrayList;

/**
 * 作为发送数据的基本类型。
 */
public final class BleSendModel {//需要发送的数据封装模型。

    IBaseProtocol protocol;
    BleDevice2 device;
    Class<? extends IBaseProtocol> responseClass;
    ArrayList<BleSendModel.PendingResponse> dataPackets = new ArrayList();
    BleWriteCallback resultListener;
    //回调接口对象。
    DataCallback callback;
    private int sendStatus = 0;
    private long queueTime = System.currentTimeMillis();
    private long lastUpdateTime = System.currentTimeMillis();

    /**
     * Only statuses of 10 or more refresh lastUpdateTime; a lower status keeps the old time, so
     * the timeout keeps running from it.
     */
    final void setStatus(int status) {// 设置协议对应的  “发送状态”
        this.sendStatus = status;
        // 状态达到 10 及以上时更新时间点
        if(status >= 10) {
            this.lastUpdateTime = System.currentTimeMillis();
        }
    }

    final int getStatus() {
        return this.sendStatus;
    }

    /**
     * True once more than 12 seconds have passed since the last status update of 10 or more, or
     * since construction if there was none.
     */
    final boolean isTimeout() {
        return System.currentTimeMillis() - this.lastUpdateTime > 12000L;
    }

    public final String describe() {
        StringBuilder builder = new StringBuilder("BleSendModel = \n发往设备:");
        builder.append(this.device == null?"unknown":this.device.getName()).append("\n");
        builder.append("发送消息类:").append(this.protocol == null?"unknown":this.protocol.getClass().getSimpleName()).append("\n");
        builder.append("接受消息类:").append(this.responseClass != null?this.responseClass.getSimpleName():"unknown").append("\n");
        builder.append("消息发送状态:").append(this.sendStatus).append("\n");
        // The queue time is set once, at construction, and shown here as local date and time.
        builder.append("加入队列时间:").append(DKDate.formatTime("yyyy-MM-dd HH:mm:ss", this.queueTime)).append("\n");
        builder.append("要发送包的个数:").append(this.dataPackets == null?0:this.dataPackets.size());
        return builder.toString();
    }


    /**
     * Pairs a parsed protocol with its raw bytes and a received flag that starts false.
     */
    static final class PendingResponse {

        boolean received = false;
        BleWholeProtocol protocol;
        byte[] raw;

        PendingResponse(BleWholeProtocol protocol, byte[] raw) {
            this.protocol = protocol;
            this.raw = raw;
        }
    }
}
