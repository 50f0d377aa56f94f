/*
 * Polls a BleDataSender's queue through Handler message 4112. Each pass removes models that have
 * no protocol, are answered (40) or failed (50), and removes waiting (30) or sent, non-resendable
 * (10) models once they time out. Sent models that implement IResendProtocol are resent on their
 * BleResendManager's schedule; once the retry limit is reached they are dropped and a timeout
 * failure is reported. A non-empty queue schedules the next pass 500 ms later. An empty queue
 * cancels pending polls, so polling stops until something calls this method again.
 */
package com.quariria.key.ble.response;

import android.os.Handler;

import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.DKString;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 检查发送队列：清理已完成、失败或超时的消息，并按需重发。
 */
class SendQueueChecker {
    private BleDataSender sendQueue;
    private Handler handler;

    SendQueueChecker(Handler handler) {
        this.handler = handler;
    }

    /**
     * A null sender leaves the stored sender unchanged and schedules nothing.
     */
    final void checkSendQueue(BleDataSender sendQueue) {
        if(sendQueue == null) {
            return;
        }
        this.sendQueue = sendQueue;
        BleDataSender sender = sendQueue;
        long timestamp = System.currentTimeMillis();

        CopyOnWriteArrayList<BleSendModel> send_list = sender != null?sender.getSendQueue():new CopyOnWriteArrayList();
        if(send_list.isEmpty()) {
            LogUtils.i(SendQueueChecker.class, "no send model, size is empty");
            if(handler != null) {
                // Cancels any pending poll, so no further pass runs until the next external call.
                handler.removeMessages(4112);
            }
        } else {
            int pendingCount = 0;
            sender = this.sendQueue;
            send_list = sender != null?sender.getSendQueue():new CopyOnWriteArrayList();

            CopyOnWriteArrayList sList = send_list;
            Iterator iterator = sList.iterator();
            while (iterator.hasNext()) {
                BleSendModel bleSendModel = (BleSendModel) iterator.next();
                // Counts requests still waiting for a final answer; the number is only logged.
                if(bleSendModel.getStatus() != 40) {
                    ++pendingCount;
                }
            }

            if(pendingCount > 0) {
                LogUtils.i(SendQueueChecker.class, DKString.format("there is %d items not receive final answer", new Object[]{Integer.valueOf(pendingCount)}));
            }

            sender = this.sendQueue;

            send_list = sender != null?sender.getSendQueue():new CopyOnWriteArrayList();
            // CopyOnWriteArrayList iterators walk a snapshot, so removing models inside this loop
            // throws no ConcurrentModificationException.
            Iterator modelIterator = send_list.iterator();

            while(modelIterator.hasNext()) {
                BleSendModel model = (BleSendModel)modelIterator.next();
                if(model == null) {
                    continue;
                }

                if(model.protocol == null) {
                    sender = this.sendQueue;
                    (sender != null?sender.getSendQueue():new CopyOnWriteArrayList()).remove(model);
                    continue;
                }

                if(40 == model.getStatus()) {
                    sender = this.sendQueue;
                    (sender != null?sender.getSendQueue():new CopyOnWriteArrayList()).remove(model);
                    continue;
                }

                if(50 == model.getStatus()) {
                    StringBuilder builder = (new StringBuilder("-----发送数据失败------")).append(model.describe());
                    LogUtils.v(SendQueueChecker.class, builder.toString());
                    sender = this.sendQueue;
                    (sender != null?sender.getSendQueue():new CopyOnWriteArrayList()).remove(model);
                    continue;
                }

                // Status 30 means the peer acknowledged and more responses are expected; the model
                // stays until 12 seconds pass without a status update.
                if(30 == model.getStatus()) {
                    LogUtils.v(SendQueueChecker.class, "-----已接收，等待后续回应------");
                    if(model.isTimeout()) {
                        sender = this.sendQueue;
                        (sender != null?sender.getSendQueue():new CopyOnWriteArrayList()).remove(model);
                    }
                    continue;
                }

                if(10 == model.getStatus()) {
                    if(IResendProtocol.class.isAssignableFrom(model.protocol.getClass())) {
                        BleResendManager resendManager = ((IResendProtocol)model.protocol).getResendManager();
                        // A resend happens only after the manager's interval has passed since the
                        // last send, and only while its level count is positive.
                        if(resendManager != null && timestamp - resendManager.getLastSendTime() > resendManager.getSpiltTime() && resendManager.getLevelCount() > 0) {
                            StringBuilder builder;
                            // At the retry limit the model is dropped and its write listener gets
                            // a TIMEOUT write failure.
                            if(resendManager.getResendCount() >= resendManager.getMaxResendCount()) {
                                builder = (new StringBuilder()).append("Retry times exceeded：");
                                builder.append(model.describe());
                                LogUtils.v(SendQueueChecker.class, builder.toString());
                                sender = this.sendQueue;
                                (sender != null?sender.getSendQueue():new CopyOnWriteArrayList()).remove(model);
                                if(model.resultListener != null) {
                                    model.resultListener.onWriteFailure(new BleWriteException(BleErrorMessages.TIMEOUT, BleErrorMessages.getMessage(BleErrorMessages.TIMEOUT)));
                                }
                            } else {
                                builder = (new StringBuilder()).append(String.format("----准备重发数据,第 %d 次---", new Object[]{Integer.valueOf(resendManager.getResendCount() + 1)}));
                                builder.append(model.describe());
                                LogUtils.v(SendQueueChecker.class, builder.toString());
                                if(this.sendQueue != null) {
                                    // The frames are sent again first, and only then is the resend
                                    // manager told, so the next pass reads its updated state.
                                    this.sendQueue.resend(model);
                                }

                                resendManager.resend();
                            }
                        }
                    } else {
                        // Sent requests that cannot be resent are dropped after 12 seconds without
                        // a status update; no callback is called.
                        if(model.isTimeout()) {
                            sender = this.sendQueue;
                            (sender != null?sender.getSendQueue():new CopyOnWriteArrayList()).remove(model);
                        }
                    }
                }
            }

            if(this.handler != null) {
                // Schedules the next pass in 500 ms, keeping the polling loop running while the
                // queue has entries.
                this.handler.sendEmptyMessageDelayed(4112, 500L);
            }
        }
    }
}
