package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BleSetRTCResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandInfo;
import com.quariria.nokeeu.key.business.command.annotation.ProtocolBinding;
import com.quariria.nokeeu.key.tools.ByteTools;

import java.util.Arrays;

@ProtocolBinding(
        info = @CommandInfo(type = 0x01, code = 0x25, flag = 0),
        protocol = BleSetRTCResponse.class
)
public class BleSetRTCRequest implements IBaseProtocol, IResendProtocol {
    /**
     * Stays null until setRtcTime is called. proto2byte turns null into an empty array.
     */
    private byte[] rtcTimeBytes = null;
    @Override
    public void byte2proto(byte[] bytes, byte flag, String vin) {

    }

    private BleResendManager resendManager = null;

    /**
     * Created lazily once, with a 5000 split time and a resend count of 0 reapplied on each call.
     * Replies passed to receiveProto are ignored.
     */
    @Override
    public BleResendManager getResendManager() {
        if (resendManager == null) {
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol respProtocol, BleWholeProtocol requseProtocol) {

                }
            };
        }
        resendManager.setSpiltTime(5 * 1000);
        resendManager.setMaxResendCount(0);
        return resendManager;
    }

    @Override
    public byte[] proto2byte() {
        if (rtcTimeBytes == null) {
            rtcTimeBytes = new byte[0];
        }
        // Returns a copy, so callers cannot change the stored bytes through the result.
        return Arrays.copyOf(rtcTimeBytes, rtcTimeBytes.length);
    }


    /**
     * Stores the caller's array itself. Later edits to it change what proto2byte returns.
     */
    public void setRtcTime(byte[] rtcTimeBytes) {
        this.rtcTimeBytes = rtcTimeBytes;
    }

    @Override
    public String toString() {
        return "BleSetRTCRequest{" +
                "rtcTimeBytes=" + ByteTools.hexBytes2String(rtcTimeBytes) +
                '}';
    }
}
