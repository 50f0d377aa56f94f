/*
 * Decodes the reply to a vehicle body control command. byte2proto passes the received bytes with
 * randomSN to DKTAHelper2.processKeyData, stores the returned bytes and parses them as type,
 * length, value entries. A type 0x01 entry sets result. A type 0x02 entry sets action from its
 * first byte and reason from the rest. Every failure is logged and thrown as BleException2 with
 * PARSE_ERROR: empty input, an unsuccessful call, or malformed entries. Callers therefore handle
 * an exception rather than check a result code.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

/**
 * @description 车身控制指令应答，对应下发是CtrlVehicleProto
 **/
@ProtocolBinding(info = @CommandInfo(type = 1, code = 17, flag = 2))
public class BleVehicleControlResponse extends BleBaseResponse {
    private byte[] data = null;
    private byte action = 0;
    /**
     * result is a long, so a byte read from an entry is sign-extended: 0xFF becomes -1.
     */
    private long result = 0;
    /**
     * reason keeps its empty array unless a type 0x02 entry has more than one value byte.
     */
    private byte[] reason = new byte[0];

    @Override
    public void byte2proto(byte[] data, byte serialId, String randomSN) throws BleException2 {
        int len = data.length;
        if (len > 0) {
            // The received array is passed as is, not copied first.
            ApiResponse apiResponse = DKTAHelper2.getInstance()
                .processKeyData(randomSN, data);
            if (apiResponse.isSuccess()) {
                setData((byte[]) apiResponse.getData());
                try {
                    // Only IllegalArgumentException from the bounds checks is converted to
                    // BleException2. When it is thrown, data has already been replaced by the new
                    // bytes.
                    parseResult();
                } catch (IllegalArgumentException e) {
                    //解析错误停止下一步
                    LogUtils.e(this,
                        "data:BleVehicleControlResponse parse err : " + ByteTools.hexBytes2String(this.data));
                    BleException2 bleException2 = new BleException2(BleErrorMessages.PARSE_ERROR);
                    throw bleException2;
                }
                LogUtils.i(this,
                    "data:BleVehicleControlResponse: " + ByteTools.hexBytes2String(this.data));

            } else {
                //解析错误停止下一步
                LogUtils.e(this,
                    "data:BleVehicleControlResponse err : " + ByteTools.hexBytes2String(data));
                BleException2 bleException2 = new BleException2(BleErrorMessages.PARSE_ERROR);
                throw bleException2;
            }
        } else {
            //解析错误停止下一步
            LogUtils.e(this, "CtrlVehicleProto onReceivePack data is Empty");
            BleException2 bleException2 = new BleException2(BleErrorMessages.PARSE_ERROR);
            throw bleException2;
        }
    }

    /**
     * 从第3个字节起，按 类型(1字节)+长度(2字节)+值 的格式逐项解析
     */
    private void parseResult() {
        LogUtils.d(this, ByteTools.hexBytes2String(this.data));
        // Entries start at index 2, and the first two bytes are not read.
        int start = 2;
        byte type;
        byte[] value;
        int lenth;
        while (start < data.length) {
            if (data.length - start < 3) {
                throw new IllegalArgumentException("truncated TLV header");
            }
            type = data[start];
            lenth = ByteTools.getShort(data, start + 1);
            // Example: with data length 9 and start 2, a length of 4 passes (9 - 2 - 3 = 4),
            // copies bytes 5 to 8 and moves start to 9, ending the loop. A length of 5 throws.
            if (lenth < 0 || lenth > data.length - start - 3) {
                throw new IllegalArgumentException("invalid TLV length");
            }
            value = new byte[lenth];
            System.arraycopy(data, start + 3, value, 0, lenth);
            start += (3 + lenth);
            // Zero-length entries are skipped, so value[0] is never read from an empty array.
            if (lenth == 0) {
                continue;
            }
            if (type == 0x01) {
                setResult(value[0]);
            } else if (type == 0x02) {
                // Example: value 02 0A 0B gives action 2 and reason 0A 0B. A one-byte value sets
                // action and keeps the previous reason.
                setAction(value[0]);
                if (lenth > 1) {
                    byte[] reason = new byte[lenth - 1];
                    System.arraycopy(value, 1, reason, 0, reason.length);
                    setReason(reason);
                }
            }
        }
    }


    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getAction() {
        return action;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    @Override
    public long getResult() {
        return result;
    }

    public void setResult(long result) {
        this.result = result;
    }

    public byte[] getReason() {
        return reason;
    }

    public void setReason(byte[] reason) {
        this.reason = reason;
    }
}
