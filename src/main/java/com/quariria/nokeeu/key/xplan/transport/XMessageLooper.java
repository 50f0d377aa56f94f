/*
 * Runs one check pass over an XMessageQueue's waiting list and reschedules itself through the
 * queue's Handler. Each pass removes finished, protocol-less, timed-out and expired pending
 * messages, and reports timeouts for messages that were fully sent and are still waiting. The
 * queue creates a new looper for every tick, so nothing carries between passes except the delayed
 * handler message. The ticks stop once the list is empty and restart when the queue adds a
 * message.
 */
package com.quariria.nokeeu.key.xplan.transport;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.key.tools.DKString;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 提供超时检查，成功处理检查
 */
class XMessageLooper {
    private static final String TAG = "XMessageLooper";
    private Handler handler;
    private XMessageQueue messageQueue;

    XMessageLooper(Handler handler) {

        this.handler = handler;
    }

    //处理超时
    private void disposeTimeout(XMessage m, long now) {
        if (!m.supportTimeout()) return;
        if (m.isTimeout(now)) {
            LogUtils.e(TAG, "----message timeout----" + m.getDescription());
            BleOnResponseCallback responser = m.responser;
            if (responser != null) {
                responser.onFail(new QuaririaException(3002));
                m.updateState(XMessage.SEND_STATES.TIME_OUT);
            }
        }
    }

    /**
     * Counts every state other than RECEIVE_OVER, including TIME_OUT, and is used only for
     * logging.
     */
    private int getNoReceiveOverCount() {
        int result = 0;

        for (XMessage tmpMessage : getToSendModelList()) {
            if (tmpMessage.getState() == XMessage.SEND_STATES.RECEIVE_OVER) continue;
            result++;
        }

        return result;
    }

    //获取待发送队列
    private CopyOnWriteArrayList<XMessage> getToSendModelList() {
        if (messageQueue != null)
            return messageQueue.getMessageQueue();
        return new CopyOnWriteArrayList<>();
    }

    //定时检查发送队列
    @SuppressLint("DefaultLocale")
    private void manageToSendModelList(long now) {
        //无模型，退出
        if (getToSendModelList().isEmpty()) {
            LogUtils.i(TAG, "no send model, size is empty");
            stopCheck();
            return;
        }

        int noReceiveOverCount = getNoReceiveOverCount();

        if (noReceiveOverCount > 0) {

            LogUtils.v(TAG, DKString.format("there is %d items not receive final answer", noReceiveOverCount));
        }

        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing entries inside the loop
        // is allowed; PRE_SEND, SENDING and SEND_FAIL messages are left as they are.
        for (XMessage m : getToSendModelList()) {
            if (m == null) continue;
            if (m.protocol == null) {
                getToSendModelList().remove(m);
                continue;
            }
            //回复完成
            if (XMessage.SEND_STATES.RECEIVE_OVER == m.getState()) {
                getToSendModelList().remove(m);
                continue;
            }
            //pending
            if (XMessage.SEND_STATES.RECEIVE_ING == m.getState()) {
                // A pending message stays until 20 s pass without a further reply.
                if (m.canDestroy()) {
                    getToSendModelList().remove(m);
                    continue;
                }
                continue;
            }

            //failed
            if (XMessage.SEND_STATES.TIME_OUT == m.getState()) {
                getToSendModelList().remove(m);
                continue;
            }

            //wait response
            if (XMessage.SEND_STATES.SEND_OVER == m.getState()) {
                //CHECK IF TIME OUT
                disposeTimeout(m, now);

                continue;
            }
        }

        // Reached only while the list was non-empty, so ticks continue every
        // TIME_TO_CHECK_SEND_LIST ms.
        nextCheck();
    }

    private void nextCheck() {
        if (handler == null) return;
        handler.sendEmptyMessageDelayed(XMessageQueue.MSG_TO_CHECK_SEND_LIST, XMessageQueue.TIME_TO_CHECK_SEND_LIST);
    }

    //停止检查发送队列（超时等）
    private void stopCheck() {
        if (handler == null) return;
        handler.removeMessages(XMessageQueue.MSG_TO_CHECK_SEND_LIST);
    }

    /**
     * A null queue does nothing and schedules no further check.
     */
    void startCheck(XMessageQueue messageQueue) {

        if (messageQueue == null) return;

        this.messageQueue = messageQueue;

        manageToSendModelList(System.currentTimeMillis());
    }
}
