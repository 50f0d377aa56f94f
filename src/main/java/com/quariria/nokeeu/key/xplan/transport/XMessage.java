/*
 * Holds one protocol message as a list of XPackage fragments, together with its target device, the
 * class its reply should be parsed into, its send and response callbacks and a numeric send state.
 * XMessageQueue fills packageList, writes the unsent packages one by one and moves the state
 * forward. XMessageLooper reads the state and the two timestamps to fire timeouts and to drop
 * messages from the waiting list. XMessageHandler reads the first two PDU bytes as a URI to route
 * a received message. The state values are ordered numerically, so comparisons with >= depend on
 * that order.
 */
package com.quariria.nokeeu.key.xplan.transport;

import com.quariria.nokeeu.key.ble.XBleDevice;
import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.ITimeoutProtocol;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;

import java.util.ArrayList;

public class XMessage {

    /**
     * XMessageHandler parses a matching reply's PDU into this class.
     */
    Class<? extends IBaseProtocol> clsResponse;//需要的回复

    XBleDevice device;//报文的目标环境

    IBaseProtocol protocol;//协议

    BleOnResponseCallback responser;//响应回调

    BleOnSendCallback sender;//发送回调

    /**
     * Only 0 (REQUEST_TYPE) makes needResponse true, which decides whether the sent message waits
     * in the queue for a reply.
     */
    int type = 0;//报文类别，参考MESSAGE_TYPE

    ArrayList<XPackage> packageList = new ArrayList<>();//PDU中所包含的信息

    private int state = SEND_STATES.PRE_SEND;//状态，参考SEND_STATES

    /**
     * Fixed when the object is created, so isTimeout measures from creation, not from the last
     * write; updateSendTime does not touch this field.
     */
    private final long sendTime = System.currentTimeMillis();//发送时间

    /**
     * Milliseconds that canDestroy allows after receiveAnswerTime before a pending message may be
     * removed.
     */
    private final long liveTime = 20000;//模型在队列里的最长存活时间

    /**
     * Starts at creation time and is refreshed by updateState for any state at or above
     * RECEIVE_ING.
     */
    private long receiveAnswerTime = System.currentTimeMillis(); //收到最终回复的时间

    public XMessage() {
    }

    public String getDescription() {
        String s = "";

        if (device != null) {
            s += device.getAddress();
        }


        if (clsResponse != null) {
            s += clsResponse.getSimpleName();
        }

        return s;
    }

    /**
     * A reply's destination id is matched against the source id of the waiting request; an empty
     * list yields -1.
     */
    public short getDestTransactionId() {
        if (packageList.isEmpty()) return -1;
        return packageList.get(0).dTransactionId;
    }

    /**
     * Concatenates the data of every package in list order, replacing null data with an empty
     * array on the package itself; for example, packages of 5 and 3 bytes give an 8-byte array
     * with the second copied from index 5.
     */
    public byte[] getPDUData() {
        int totalLen = 0;
        for (XPackage sendPackage : packageList) {
            if (sendPackage.data == null) sendPackage.data = new byte[0];
            totalLen += sendPackage.data.length;
        }

        if (totalLen == 0) return new byte[0];

        byte[] pdu = new byte[totalLen];

        int pointer = 0;
        for (XPackage sendPackage : packageList) {
            if (sendPackage.data == null) sendPackage.data = new byte[0];
            System.arraycopy(sendPackage.data, 0, pdu, pointer, sendPackage.data.length);
            pointer += sendPackage.data.length;
        }

        return pdu;
    }

    //找出应该发送的一个package
    public XPackage getPackageToSend() {
        for (XPackage sendPackage : packageList) {
            if (sendPackage.hasSend) continue;
            return sendPackage;
        }
        return null;
    }

    long getSendTime() {
        return sendTime;
    }

    public short getSourceTransactionId() {
        if (packageList.isEmpty()) return -1;
        return packageList.get(0).sTransactionId;
    }

    int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    /**
     * The URI is the first two PDU bytes; a PDU shorter than 2 bytes gives an empty array, which
     * handleMessage rejects.
     */
    public byte[] getUriData() {
        byte[] body = getPDUData();

        if (body.length < 2) return new byte[0];

        byte[] uriBytes = new byte[2];

        System.arraycopy(body, 0, uriBytes, 0, uriBytes.length);

        return uriBytes;
    }

    /**
     * A single package with mf false and offset 0 is complete; otherwise it needs a first fragment
     * (mf, offset 0), a last one (no mf, offset above 0) and lengths summing to last offset plus
     * last length, e.g. lengths 232, 232, 36 at offsets 0, 232, 464 give 500 = 464 + 36. A
     * duplicated fragment raises the sum and fails the check.
     */
    public boolean isFullFragments() {
        boolean empty = packageList.isEmpty();

        if (empty) return false;

        boolean singlePackage = isSinglePackage();

        if (singlePackage) return true;

        boolean hasFirst = false, hasLast = false;

        int expectPackageTotalLength, realPackageLength = 0;

        int lastOffset, lastLen;

        expectPackageTotalLength = -1;

        for (XPackage tmp : packageList) {
            //first
            if (tmp.mf && tmp.offset == 0) hasFirst = true;

            //last
            if ((!tmp.mf) && tmp.offset > 0) {
                hasLast = true;

                lastOffset = tmp.offset;
                lastLen = tmp.length;

                // If more than one package looks like a last fragment, the later one in the list
                // sets the expected total.
                expectPackageTotalLength = lastOffset + lastLen;
            }

            realPackageLength += tmp.length;
        }

        //sum of fragment
        boolean sumLengthOk = realPackageLength == expectPackageTotalLength;

        return hasFirst && hasLast && sumLengthOk;
    }

    private boolean isSinglePackage() {
        return packageList.size() == 1 && !packageList.get(0).mf && packageList.get(0).offset == 0;
    }

    boolean canDestroy() {
        long now = System.currentTimeMillis();

        long gap = now - receiveAnswerTime;

        return gap > liveTime;
    }

    /**
     * Only protocols implementing ITimeoutProtocol can time out; the looper calls supportTimeout
     * first, so a zero or negative timeout never reaches this comparison there.
     */
    boolean isTimeout(long nowTime) {
        if (protocol == null) return false;
        if (!ITimeoutProtocol.class.isAssignableFrom(protocol.getClass()))
            return false;
        long timeout = ((ITimeoutProtocol) protocol).getTimeoutMillisecond();
        return nowTime - getSendTime() > timeout;
    }

    /**
     * True for RECEIVE_OVER, SEND_FAIL and TIME_OUT, since these are the values at or above
     * RECEIVE_OVER.
     */
    boolean isToDumped() {
        return state >= SEND_STATES.RECEIVE_OVER;
    }

    //需要完整回复？
    public boolean needResponse() {
        return getType() == 0;
    }

    boolean supportTimeout() {
        if (protocol == null) return false;
        if (!ITimeoutProtocol.class.isAssignableFrom(protocol.getClass()))
            return false;
        return ((ITimeoutProtocol) protocol).getTimeoutMillisecond() > 0;
    }

    /**
     * Records the send time on the protocol's resend manager; does nothing when the protocol is
     * null, not an IResendProtocol, or has no manager.
     */
    void updateSendTime() {
        if (protocol == null) return;
        boolean resendable = IResendProtocol.class.isAssignableFrom(protocol.getClass());

        if (!resendable) return;

        BleResendManager resendManager = ((IResendProtocol) protocol).getResendManager();

        if (resendManager == null) return;

        resendManager.setLastSendTime(System.currentTimeMillis());
    }

    /**
     * Any state at or above RECEIVE_ING, including SEND_FAIL and TIME_OUT, restarts the canDestroy
     * window.
     */
    void updateState(int state) {
        this.state = state;

        if (this.state >= SEND_STATES.RECEIVE_ING)
            receiveAnswerTime = System.currentTimeMillis();
    }

    public static class MESSAGE_TYPE {
        public static final int REQUEST_TYPE = 0;
        public static final int EVENT_TYPE = 1;
        public static final int REPLY_TYPE = 2;
    }

    /**
     * Spaced by 10 and compared by size, so a new state must be placed by value to keep isToDumped
     * and updateState correct.
     */
    static class SEND_STATES {
        static final int PRE_SEND = 0;
        static final int SENDING = 10;
        static final int SEND_OVER = 20;
        static final int RECEIVE_ING = 30;
        static final int RECEIVE_OVER = 40;
        static final int SEND_FAIL = 50;
        static final int TIME_OUT = 60;
    }
}
