/*
 * Tracks one BLE message made of XPackage fragments: its type, expected response class, callbacks,
 * target device and protocol, plus a send state and timestamps. The fragments are joined into one
 * PDU whose first two bytes are the URI, and isFullFragments decides whether a received set is
 * complete. Timing helpers compare the creation time against the protocol's timeout. updateState
 * refreshes the answer time once receiving starts, so canDestroy expires the message 10 seconds
 * after the last such update.
 */
package com.quariria.key.xplan.transport;

import com.quariria.key.ble.XBleDevice;
import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.ITimeoutProtocol;
import com.quariria.key.ble.logic.BleOnResponseCallback;
import com.quariria.key.ble.logic.BleOnSendCallback;

import java.util.ArrayList;

public class XMessage {

    /**
     * States are spaced by ten and ordered; isToDumped and updateState compare them with >=, so a
     * new state must keep this ordering.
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

    public static class MESSAGE_TYPE {

        public static final int REQUEST_TYPE = 0; // 请求
        public static final int EVENT_TYPE = 1;// 事件通知
        public static final int REPLY_TYPE = 2; // 回复
    }

    int type = 0;
    Class<? extends IBaseProtocol> clsResponse;
    ArrayList<XPackage> packageList = new ArrayList<XPackage>();
    BleOnSendCallback sender;
    BleOnResponseCallback responser;
    XBleDevice device;
    IBaseProtocol protocol;
    private int state = SEND_STATES.PRE_SEND;

    /**
     * Fixed at creation and never changed here; isTimeout measures elapsed time from it.
     */
    private final long sendTime = System.currentTimeMillis();
    /**
     * Starts at creation time, so canDestroy becomes true 10 seconds after creation even when no
     * answer ever arrives.
     */
    private long receiveAnswerTime = System.currentTimeMillis();
    private final long liveTime = 10 * 1000;

    public String getDescription() {
        String des = "";

        if (device != null) des += device.getAddress();
        if (clsResponse != null) des += clsResponse.getSimpleName();

        return des;
    }

    public short getDestTransactionId() {
        // Returns -1 for an empty list; transaction ids come from the first fragment only.
        if (packageList.isEmpty()) return -1;
        return packageList.get(0).dTransactionId;
    }

    public byte[] getPDUData() {

        // The first pass replaces null data with empty arrays and sums the lengths; fragments of 3
        // and 5 bytes give 8 bytes, joined in list order, not by offset.
        int len = 0;
        for (XPackage xp : packageList) {
            if (xp.data == null) xp.data = new byte[0];
            len += xp.data.length;
        }
        if (len == 0) return new byte[0];

        byte[] data = new byte[len];
        int position = 0;
        for (XPackage xp : packageList) {
            if (xp.data == null) xp.data = new byte[0];
            System.arraycopy(xp.data, 0, data, position, xp.data.length);
            position += xp.data.length;
        }
        return data;
    }

    public XPackage getPackageToSend() {
        for (XPackage xp : packageList) {
            // Returns the first fragment in list order not yet marked as sent, or null when all
            // are sent; this method does not set hasSend.
            if (xp.hasSend) continue;

            return xp;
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

    public byte[] getUriData() {
        byte[] pdu = getPDUData();
        // The URI is the first two bytes of the PDU, e.g. a PDU starting {0x00, 0x34} gives {0x00,
        // 0x34}, the value of ALERT_EVENT.
        if (pdu.length < 2) return new byte[0];

        byte[] uriData = new byte[2];
        System.arraycopy(pdu, 0, uriData, 0, 2);
        return uriData;
    }

    public boolean isFullFragments() {

        if (packageList.isEmpty()) return false;

        //不需要拆包合包
        if (isSinglePackage()) return true;

        // 以下是需要拆包合包的车机流程处理
        boolean hasFirstFragment = false;
        boolean hasLastFragment = false;
        int totalLength = 0;

        int tmpTotalLength = -1;
        for (XPackage xp : packageList) {

            // A first fragment has the more-fragments flag set at offset 0; a last one has it
            // cleared at a non-zero offset, and its offset plus length gives the expected total.
            if (xp.mf && xp.offset == 0) hasFirstFragment = true;

            if (!xp.mf && xp.offset > 0) {
                hasLastFragment = true;
                tmpTotalLength = xp.offset + xp.length;    //最后一个数据包
            }

            totalLength += xp.length;
        }

        boolean result = hasFirstFragment && hasLastFragment;

        // For fragments (flag set, offset 0, length 10) and (flag cleared, offset 10, length 4)
        // both totals are 14, so the set is complete; a duplicate fragment raises totalLength and
        // gives false.
        if (result) result = totalLength == tmpTotalLength; //长度必须匹配
        return result;
    }

    /**
     * 是否包含唯一数据包
     */
    private boolean isSinglePackage() {

        // One unfragmented package counts as complete without the length check.
        return packageList.size() == 1
                && !packageList.get(0).mf
                && packageList.get(0).offset == 0;
    }

    boolean canDestroy() {

        long duration = System.currentTimeMillis() - receiveAnswerTime;
        return duration > liveTime;
    }

    boolean isTimeout(long flag) {
        // Protocols that do not implement ITimeoutProtocol never time out.
        if (protocol == null) return false;

        boolean isITimeout = ITimeoutProtocol.class.isAssignableFrom(protocol.getClass());
        if (!isITimeout) return false;

        long timeoutMillisecond = ((ITimeoutProtocol) protocol).getTimeoutMillisecond();
        // flag is a millisecond timestamp: with a 3000 ms timeout, a flag 3500 ms after sendTime
        // gives true.
        long duration = flag - getSendTime();
        return duration > timeoutMillisecond;
    }

    boolean isToDumped() {
        // RECEIVE_OVER, SEND_FAIL and TIME_OUT all count as finished.
        return state >= SEND_STATES.RECEIVE_OVER;
    }

    public boolean needResponse() {
        // Only requests expect a reply; events and replies do not.
        return getType() == XMessage.MESSAGE_TYPE.REQUEST_TYPE;
    }

    boolean supportTimeout() {

        if (protocol == null) return false;

        boolean isITimeout = ITimeoutProtocol.class.isAssignableFrom(protocol.getClass());
        if (!isITimeout) return false;

        // A zero or negative timeout means the timeout is not supported.
        return ((ITimeoutProtocol) protocol).getTimeoutMillisecond() > 0;
    }

    /**
     * 更新发送时间，供IResendProtocol专用
     */
    void updateSendTime() {
        // Only an IResendProtocol with a resend manager gets the new time; this message's own
        // sendTime is unchanged.
        if (protocol == null) return;

        boolean isIResend = IResendProtocol.class.isAssignableFrom(protocol.getClass());
        if (!isIResend) return;

        BleResendManager rm = ((IResendProtocol) protocol).getResendManager();
        if (rm == null) return;

        rm.setLastSendTime(System.currentTimeMillis());
    }

    void updateState(int newState) {
        state = newState;
        // Every update to a state at or above RECEIVE_ING, including SEND_FAIL and TIME_OUT,
        // restarts the 10-second lifetime used by canDestroy.
        if (state >= SEND_STATES.RECEIVE_ING)
            receiveAnswerTime = System.currentTimeMillis();
    }
}
