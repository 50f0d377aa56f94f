/*
 * Queues and writes protocol messages to a BLE device's write characteristic, splitting each
 * message body into numbered packets. send() validates the device and protocol, reads the
 * ProtocolBinding annotation to get the response class and a flag, splits the body into packets,
 * and writes the first one. sendBytes() then writes one unreceived packet per call and chains the
 * next write from its success callback, so a task's packets go out strictly in order. Tasks whose
 * flag is 0 also stay in sendQueue, and a delayed handler message triggers a SendQueueChecker pass
 * over that queue. A single serialNumber counter is shared by all tasks, and destroy() resets it.
 */
package com.quariria.key.ble.response;

import android.os.Handler;
import android.os.Message;

import com.quariria.key.ble.BleBizConnector;
import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.BleBaseResponse;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.command.VehicleStatus;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.dependence.ble.gatt.DependenceContext;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.SDKConfigManager;
import com.quariria.key.config.VehicleConnectConfig;
import com.quariria.key.factory.BleHelperFactory;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.util.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * BleDataSender sends the data to BLE device.
 *
 */
public final class BleDataSender {

    /**
     * Outstanding tasks that are checked periodically; copy-on-write so iteration here and in the
     * checker can run while callbacks add or test entries.
     */
    private final CopyOnWriteArrayList<BleSendModel> sendQueue;
    /**
     * Static, so every sender instance shares one packet size; splitIntoPackets rounds it down to
     * a multiple of 8 the first time it runs (187 becomes 184).
     */
    private static int packetSize = 187;
    /**
     * Message serial counter; incremented once per task, and every packet of that task carries the
     * same value.
     */
    private short serialNumber = 0;

    private final Handler handler;


    public BleDataSender() {
        sendQueue = new CopyOnWriteArrayList<>();
        // The Handler(Callback) constructor binds to the constructing thread's Looper, so queue
        // checks run on that thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 4112: periodic check of the send queue
                if (msg.what == 4112) {
                    // A new checker is built for each message and gets this handler, so any
                    // further checks it schedules use the same what code.
                    new SendQueueChecker(BleDataSender.this.handler).checkSendQueue(BleDataSender.this);
                }
                return false;
            }
        });
    }

    public CopyOnWriteArrayList<BleSendModel> getSendQueue() {
        return sendQueue;
    }


    /**
     * Cancels any pending queue check before clearing, so no check runs on the emptied queue; the
     * next task gets serial 1 again.
     */
    public void destroy() {
        LogUtils.i("BleDataSender", "BleDataSender will destroy");
        handler.removeMessages(4112);
        sendQueue.clear();
        serialNumber = 0;
    }


    /**
     * Linear search matching the serial code of each task's first packet, which is the code shared
     * by all of that task's packets; returns null when no queued task matches.
     */
    final BleSendModel findTaskBySerial(short msgSerialCode) {
        BleSendModel sendModel;
        for (int i = 0; i < sendQueue.size(); i++) {
            sendModel = sendQueue.get(i);
            short taskSerialCode = sendModel.dataPackets.get(0).protocol.getMsgSerialCode();
            if (taskSerialCode == msgSerialCode) {
                return sendModel;
            }
        }
        return null;
    }

    /**
     * 准备为某个设备发送数据，重置接收器并读取连接配置
     * @param deviceId   设备标识
     */
    public synchronized void prepareForDevice(String deviceId) {
        // Clears the shared last-response state and this device's receiver, so a new exchange does
        // not match data left from an earlier one.
        BleBaseResponse.lastRes = BleBaseResponse.DEFAULT_RES;
        BleDataReceiver receiver = (BleDataReceiver) BleHelperFactory.getInstance().getOrCreate(deviceId);
        receiver.reset();
        VehicleConnectConfig vehicleConnectConfig = ((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(deviceId)).loadVehicleProperty(deviceId).getConnectConfig();
        if (vehicleConnectConfig != null) {
            vehicleConnectConfig.getBleMtuSize();
        }
    }


    /**
     * send the data.
     *
     * @param device      the device what will receive data.
     * @param proto       the protocol of sends.
     * @param callback    the callback of send.
     * @param receiverCallback the callback of receive data.
     * @return if return false, send function not work.
     */
    public synchronized boolean send(BleDevice2 device,
                                     IBaseProtocol proto,
                                     BleWriteCallback callback,
                                     DataCallback receiverCallback) {
        // Null device or protocol is reported to the write callback as a bad-format error, and the
        // method returns false without queuing anything.
        if (device == null) {
            LogUtils.e("BleDataSender", "send data fail, device is null");
            reportError("send data fail, device is null", callback);
            return false;
        }

        if (proto == null) {
            LogUtils.e("BleDataSender", "send proto is null");
            reportError("send proto is null", callback);
            return false;
        }

        LogUtils.i("BleDataSender", "send data : " + device.getDeviceId() + "  forceDisonnect :" + ((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(device.getDeviceId())).isForceDisconnect());
        // The force-disconnect checks run only when the device id is non-empty: the vehicle
        // connector's flag just drops the send, while the BLE connector's flag starts
        // re-authentication and reports error 5009 to the receive callback.
        if (TextUtils.isNotEmpty(device.getDeviceId())) {
            if (((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(device.getDeviceId())).isForceDisconnect()) {
                //如果当前是强制断开连接，那么此时不可以发送数据
                LogUtils.i("BleDataSender", "forceDisconnect, ignore data send");
                return false;
            }
            if (BleStateDispatcher.getInstance().getConnector(device.getDeviceId()).isForceDisconnect()) {
                ((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(device.getDeviceId())).reAuth(device.getDeviceId());

                BleException2 ex = new BleException2(5009);
                receiverCallback.onError(ex);
                return false;
            }
        }

        try {
            // Only protocol classes annotated with ProtocolBinding can be sent, because the
            // annotation supplies both the response class and the flag read below.
            ProtocolBinding protocolBinding = proto.getClass().getAnnotation(ProtocolBinding.class);
            if (protocolBinding == null) {
                reportError("data not found protocol", callback);
                return false;
            }

            byte vsTag = VehicleStatus.getFlag(protocolBinding);
            Class protocolResponse = protocolBinding.protocol();
            BleSendModel sendModel = new BleSendModel();
            sendModel.responseClass = protocolResponse;
            sendModel.device = device;
            sendModel.callback = receiverCallback;
            sendModel.resultListener = callback;
            sendModel.protocol = proto;
            // 0: waiting to be sent
            sendModel.setStatus(0);

            //拆包...
            sendModel.dataPackets = splitIntoPackets(sendModel);

            // tasks with flag 0 are queued and the queue is checked after 500 ms
            if (vsTag == 0) {
                // The task is added before its first packet is written, so a write failure can
                // still find it in the queue. A check is scheduled only if none is pending, which
                // keeps one message at a time.
                sendQueue.add(sendModel);
                if (!handler.hasMessages(4112)) {
                    handler.sendEmptyMessageDelayed(4112, 500L);
                }
            }

            // A task not queued here still has its packets written; only queued tasks are seen by
            // the queue checker.
            if (sendModel.dataPackets.size() > 0) {
                sendBytes(sendModel);
            }
        } catch (Exception ex) {
            // Any exception during packing or the first write is logged and reported as a
            // bad-format failure, and the method returns false even if the task was already
            // queued.
            LogUtils.e("BleDataSender", new Throwable("send data exception", ex));
            reportError("send data exception", callback);
            return false;
        }
        return true;
    }

    /**
     * 拆包
     * @param sendModel model
     * @return BleSendModel.PendingResponse
     */
    private ArrayList<BleSendModel.PendingResponse> splitIntoPackets(BleSendModel sendModel) {
        ArrayList<BleSendModel.PendingResponse> pendingResponses;
        pendingResponses = new ArrayList<>();

        BleWholeProtocol wholeProtocol = new BleWholeProtocol();
        wholeProtocol.setProtoData(sendModel.protocol);
        byte[] subPackData = wholeProtocol.getMessageBody();
        // Rounding is needed because later packets give their offset in 8-byte units (packetSize *
        // i / 8), which only lands on the right byte when packetSize is a multiple of 8.
        if (packetSize % 8 != 0) {
            //packSize 必须是8的倍数，否则会出问题
            packetSize = packetSize - (packetSize % 8);
        }
        int packCount = 1;
        wholeProtocol.setDT_ID((short) 0);
        // A body that fits in one packet is encoded whole, with the next serial number.
        if (subPackData.length <= packetSize) {
            //只有一包
            if (serialNumber < 0) {
                serialNumber = 0;
            }
            byte[] realBytes = wholeProtocol.proto2byte(++serialNumber);
            pendingResponses.add(new BleSendModel.PendingResponse(wholeProtocol, realBytes));

        } else {
            //拆多个包
            if (subPackData.length % packetSize == 0) {
                packCount = subPackData.length / packetSize;
            } else {

                // Ceiling division: a 400-byte body with packetSize 184 gives 400 / 184 = 2 plus
                // 1, so 3 packets.
                packCount = subPackData.length / packetSize + 1;
            }
            for (int i = 0; i < packCount; i++) {
                int subMsgLength;
                // In that example the packets carry 184, 184 and 400 - 368 = 32 bytes.
                if (i == packCount - 1) {
                    //last packet
                    subMsgLength = subPackData.length - packetSize * i;
                } else {
                    subMsgLength = packetSize;
                }
                byte[] msgBody = new byte[subMsgLength];
                System.arraycopy(subPackData, packetSize * i, msgBody, 0, subMsgLength);

                BleWholeProtocol tmp;
                byte[] realBytes;
                tmp = new BleWholeProtocol();
                tmp.setProto(sendModel.protocol);
                tmp.setMessageBody(msgBody);

                if (i == 0) {
                    if (serialNumber < 0) {
                        serialNumber = 0;
                    }
                    // The first packet consumes a new serial and is encoded with its own length,
                    // offset 0 and a trailing flag of 1.
                    realBytes = tmp.proto2byte(++serialNumber, (short) (subMsgLength), 0, 1);
                } else {
                    // Later packets reuse the same serial, pass -1 as the length, and give their
                    // offset in 8-byte units (23 and 46 in the example); the last flag is 0 only
                    // on the final packet.
                    realBytes = tmp.proto2byte(serialNumber, (short) (-1), ((packetSize * i) / 8), i == packCount - 1 ? 0 : 1);
                }
                pendingResponses.add(new BleSendModel.PendingResponse(tmp, realBytes));
            }
        }
        return pendingResponses;
    }

    /**
     * report error.
     *
     * @param tag      extra message of the error
     * @param callback callback of write data to ble.
     */
    private static void reportError(
            String tag, BleWriteCallback callback) {
        // With a null callback the error is silently dropped; a non-empty tag becomes the
        // exception's extra message.
        if (callback != null) {
            BleWriteException badFormatException = new BleWriteException(BleErrorMessages.BAD_FORMAT,
                    BleErrorMessages.getMessage(BleErrorMessages.BAD_FORMAT));
            if (!android.text.TextUtils.isEmpty(tag)) {
                badFormatException.setExtraMessage(tag);
            }
            callback.onWriteFailure(badFormatException);
        }
    }


    /**
     * resends all packets of the model.
     *
     * @param sendModel sendModel
     */
    final void resend(BleSendModel sendModel) {
        // Clearing every flag makes sendBytes restart from the first packet, so the whole task is
        // rewritten in order.
        for (BleSendModel.PendingResponse pendingResponse : sendModel.dataPackets) {
            pendingResponse.received = false;
        }
        sendBytes(sendModel);
    }

    /**
     * write data to device.
     *
     * @param device the device will receive the data.
     * @param reqData the data what will send to device.
     */
    public synchronized void writeToCharacteristic(BleDevice2 device,
                                                   String serviceUUID,
                                                   String characterUUID,
                                                   byte[] reqData,
                                                   BleWriteCallback callback) {
        // The boolean passed as false is handed straight to the dependence layer, and the callback
        // receives the result of this single write.
        DependenceContext.getInstance().write(device, serviceUUID, characterUUID, reqData, false, callback);
    }

    /**
     * send data.
     *
     * @param sendModel sendModel
     */
    private synchronized void sendBytes(final BleSendModel sendModel) {
        byte[] bytes = null;
        int pendingSize = 0;
        // Picks the first packet not yet acknowledged and counts how many remain, including that
        // one; the count decides in the callback whether another write follows.
        for (BleSendModel.PendingResponse pendingResponse : sendModel.dataPackets) {
            if (!pendingResponse.received) {
                if (bytes == null) {
                    bytes = pendingResponse.raw;
                }
                pendingSize++;
            }
        }

        if (bytes == null) {
            LogUtils.e("BleDataSender", "sendBytes : no data");
            return;
        }

        // 0: waiting to be sent, 10: sending
        if (sendModel.getStatus() == 0) {
            sendModel.setStatus(10);
        }

        final byte[] realSendTmp = bytes;
        final int realSize = pendingSize;
        BleWriteCallback callback = new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                for (BleSendModel.PendingResponse pendingResponse : sendModel.dataPackets) {
                    // Matches by array identity, not content, so only the packet whose bytes were
                    // just written is marked.
                    if (realSendTmp == pendingResponse.raw) {
                        pendingResponse.received = true;
                        break;
                    }
                }
                // A count above 1 means other packets were still unsent when this write began, so
                // the next one is written. Only the final packet's success is forwarded to
                // resultListener.
                if (realSize > 1) {
                    //has package need to write
                    LogUtils.i("BleDataSender", "send next data \uff0cpackage count  = " + realSize);
                    sendBytes(sendModel);
                } else {
                    BleWriteCallback resultListener = sendModel.resultListener;
                    if (resultListener != null) {
                        resultListener.onWriteSuccess(current, total, justWrite);
                    }
                }
            }

            @Override
            public void onWriteFailure(BleWriteException exception) {
                LogUtils.e("BleDataSender", "onWriteFailure\uff0cexception = " + exception + "\uff0cwrite data =" + ByteTools.hexBytes2String(realSendTmp));
                // A task missing from the queue, including any task that was never queued, is
                // marked 50 and its failure is not forwarded.
                boolean stillQueued = sendQueue.contains(sendModel);
                if (!stillQueued) {
                    // the task has already left the queue
                    sendModel.setStatus(50);
                    LogUtils.e("BleDataSender", "onReceivePack before fail : " + sendModel);
                    return;
                }
                // Queued tasks forward the failure unless their status is 30.
                if (sendModel.resultListener != null
                        && sendModel.getStatus() != 30) {
                    sendModel.resultListener.onWriteFailure(exception);
                }
            }
        };

        // For resendable protocols, the send time is refreshed before every packet write, so it
        // always reflects the latest packet written.
        if (IResendProtocol.class.isAssignableFrom(sendModel.protocol.getClass())) {
            ((IResendProtocol) sendModel.protocol).getResendManager().setLastSendTime(System.currentTimeMillis());
        }
        LogUtils.i("BleDataSender", "send_real : " + ByteTools.hexBytes2String(bytes));

        // real send
        writeToCharacteristic(sendModel.device, SDKConfigManager.getBleServiceUUID(), SDKConfigManager.getBleCharacteristicWriteUUID(), bytes, callback);
    }

}
