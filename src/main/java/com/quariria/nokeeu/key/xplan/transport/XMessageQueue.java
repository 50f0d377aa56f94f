/*
 * Sends protocol objects over BLE and keeps the requests that wait for replies. send reads the
 * CommandProtocol annotation for the response class, builds an XMessage and splits its body into
 * XPackages no longer than the MTU-based limit. The packages are written one at a time, and each
 * write success triggers the next. When all are written, request-type messages join messageQueue,
 * and a Handler tick runs an XMessageLooper check every second while the list has entries.
 * Transaction ids come from one counter shared by all messages of this queue.
 */
package com.quariria.nokeeu.key.xplan.transport;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quariria.nokeeu.key.ble.BleApi;
import com.quariria.nokeeu.key.ble.XBleDevice;
import com.quariria.nokeeu.key.ble.XBleWriteCallback;
import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.dependence.dkble.fastble.exception.BleException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.protocol.BleDataReceiverManager;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.nokeeu.key.util.DLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 跟底层蓝牙SDK耦合
 */
public class XMessageQueue {
    private static final String TAG = "XMessageQueue";
    /**
     * Payload limit is the MTU minus 3, and the body limit a further 16 less; both are fixed once
     * when the class is initialised.
     */
    private static final int MAX_PROTO_LEN = SDKConfigManager.getMTUSize() - 3;
    private static final int MAX_BODY_LEN = MAX_PROTO_LEN - 16;
    private final CopyOnWriteArrayList<XMessage> messageQueue = new CopyOnWriteArrayList<>();
    static final int MSG_TO_CHECK_SEND_LIST = 0x1010;
    static final long TIME_TO_CHECK_SEND_LIST = 1000;
    private short transactionId = 0;
    /**
     * The tick handler builds a new XMessageLooper for each check message and runs it on this
     * handler's thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TO_CHECK_SEND_LIST:
                    //执行
                    new XMessageLooper(handler).startCheck(XMessageQueue.this);
                    break;
            }
            return false;
        }
    });

    //放入发送队列
    private void addSendModelToList(XMessage m) {
        messageQueue.add(m);
        DLog.d(TAG, "message put in queue，size = " + getMessageQueue().size());
        if (!handler.hasMessages(MSG_TO_CHECK_SEND_LIST))
            handler.sendEmptyMessageDelayed(MSG_TO_CHECK_SEND_LIST, TIME_TO_CHECK_SEND_LIST);
    }

    //转换成pack
    private void convertToPackage(XMessage m) {
        Converter converter = new Converter();

        converter.readMessageBody(m.protocol);

        byte[] body = converter.getMessageBody();

        LogUtils.v(TAG, "need send package： " + ByteTools.hexBytes2String(body));

        int realLen = body.length;

        int maxNoFragmentLen = MAX_BODY_LEN;
        //长度不超过阈值，无需分包
        if (realLen <= maxNoFragmentLen) {
            LogUtils.v(TAG, "one package enough");
            XPackage onlyPackage = converter.generatePackage(
                    m.getType(),
                    nextTransactionId()
                    , body.length
                    , false
                    , 0
            );
            m.packageList.add(onlyPackage);
            return;
        }

        //分包长度取8的整倍数
        maxNoFragmentLen = maxNoFragmentLen / 8 * 8;

        //分包数量
        int totalCount = realLen % maxNoFragmentLen == 0 ? realLen / maxNoFragmentLen : realLen / maxNoFragmentLen + 1;

        LogUtils.v(TAG, totalCount + "package to send");

        for (int i = 0; i < totalCount; i++) {
            // All fragments of one message share a transaction id: the first fragment advances the
            // counter and the rest reuse it.
            short tmpTransactionId = i == 0 ? nextTransactionId() : getTransactionId();
            int tmpLen = maxNoFragmentLen;
            int tmpOffset = i * maxNoFragmentLen;
            boolean mf = i != (totalCount - 1);
            if (i == totalCount - 1) {
                tmpLen = realLen - tmpOffset;
            }
            XPackage fragPackage = converter.generatePackage(m.getType(), tmpTransactionId, tmpLen, mf, tmpOffset);
            m.packageList.add(fragPackage);
        }
    }

    private short getTransactionId() {
        return transactionId;
    }

    /**
     * When the counter is at 0x7FFF or not positive it is re-seeded randomly before being
     * incremented.
     */
    private short nextTransactionId() {
        if (transactionId >= 0x7FFF || transactionId <= 0) resetTransactionId();
        return ++transactionId;
    }

    private void resetTransactionId() {
        this.transactionId = (short) (Math.random() * 32768);
    }

    /**
     * Writes the next unsent package and, on success, calls itself again; when none is left it
     * marks SEND_OVER, records the send time, queues request-type messages and passes the full PDU
     * to onSendSuccess. A write failure reports error 101 to the sender and stops, leaving the
     * state at SENDING.
     */
    private synchronized void sendBytes(final XMessage message) {

        if (message.getState() == XMessage.SEND_STATES.PRE_SEND)
            message.updateState(XMessage.SEND_STATES.SENDING);

        //开始发送每个package
        final XPackage targetSendPackage = message.getPackageToSend();

        if (targetSendPackage != null) {

            final byte[] toSendData = targetSendPackage.packageToBytes();

            XBleWriteCallback callback = new XBleWriteCallback() {

                @Override
                public void onWriteFailure(BleException exception) {
                    LogUtils.e(TAG, "onWriteFailure，ex = " + exception.getDescription());
                    if (message.sender != null)
                        message.sender.onSendFailure(new BleBizException(101));
                }

                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    LogUtils.i(TAG, "onWriteSuccess : " + ByteTools.hexBytes2String(toSendData));
                    // Marked before recursing so getPackageToSend moves on to the next fragment.
                    targetSendPackage.hasSend = true;
                    sendBytes(message);//递归
                }
            };
            if (message.device != null)
                write(message.device, toSendData, callback);
            return;
        }

        DLog.d(TAG, "send finish，queue size = " + getMessageQueue().size());
        // SEND_OVER is set before queueing, so the looper's timeout check applies from its first
        // pass.
        message.updateState(XMessage.SEND_STATES.SEND_OVER);//消息发送完毕
        message.updateSendTime();
        //是否需要完整回复
        //是
        if (message.needResponse()) {
            addSendModelToList(message);
        }
        //发送完了回调
        if (message.sender == null) return;
        byte[] pduData = message.getPDUData();

        message.sender.onSendSuccess(pduData);
    }

    /**
     * Reports error 202 to the sender, with the given text when it is not empty; a null sender is
     * skipped.
     */
    private void sendDataFailure(String errorMsg, BleOnSendCallback sender) {
        if (sender == null) return;
        BleBizException e = new BleBizException(202);

        if (!TextUtils.isEmpty(errorMsg)) {
            e.setErrorMessage(errorMsg);
        }

        sender.onSendFailure(e);
    }

    //真正的发送ble
    private synchronized void write(XBleDevice device, byte[] data, XBleWriteCallback sender) {
        BleApi.getInstance().writeData(device, data, sender);
    }

    /**
     * Clears waiting messages, cancels pending checks and re-seeds the transaction counter.
     */
    public void destroy() {
        messageQueue.clear();
        handler.removeMessages(MSG_TO_CHECK_SEND_LIST);
        resetTransactionId();
    }

    CopyOnWriteArrayList<XMessage> getMessageQueue() {
        return messageQueue;
    }

    public synchronized void init(String uuid) {
        messageQueue.clear();
        BleDataReceiverManager.getInstance().get(uuid).init();
    }

    /**
     * Linear search by source transaction id; the first match wins and null means no waiting
     * request.
     */
    public XMessage queryRequestMessage(short transactionId) {
        DLog.d(TAG, "query waited message queue，size = " + messageQueue.size());
        for (int i = 0; i < getMessageQueue().size(); i++) {
            XMessage m = messageQueue.get(i);

            if (m.getSourceTransactionId() == transactionId) return m;
        }

        return null;
    }

    //要发送的原始协议
    public synchronized boolean send(XBleDevice device, IBaseProtocol p, final BleOnSendCallback sender, BleOnResponseCallback responser) {

        if (p == null) {
            sendDataFailure("发送的协议包为空", sender);
            return false;
        }

        try {
            //协议注解存在
            CommandProtocol annotation = p.getClass().getAnnotation(CommandProtocol.class);

            //不存在，发送失败
            if (annotation == null) {
                sendDataFailure("发送的数据没有协议注解", sender);
                return false;
            }
            Class responseClass = annotation.responseClass();
            int type = p.getMessageType();
            //存在，则加入发送队列
            XMessage m = new XMessage();
            m.clsResponse = responseClass;
            m.device = device;
            m.type = type;
            m.responser = responser;
            m.sender = sender;
            m.protocol = p;
            m.updateState(XMessage.SEND_STATES.PRE_SEND);

            //进入分包处理
            convertToPackage(m);

            //真正发送
            sendBytes(m);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "发送数据时发生异常，" + e.getMessage());
            sendDataFailure("发送数据时发生异常", sender);
        }

        return true;
    }
}
