/*
 * Decodes the reply to loading personal data. byte2proto copies the bytes and passes them, with
 * randomSN, to DKTAHelper2.sendCommand. On success it stores the returned bytes and parseResult
 * walks them as type, length, value entries. A type 0x01 entry sets result from its first value
 * byte, and a type 0x02 entry sets reason to its whole value. Malformed entries throw inside
 * parseResult, which byte2proto turns into onProtocolParseError; fields already set by earlier
 * entries keep those values.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

/**
 * 加载个人数据应答指令
 */
@ProtocolBinding(info = @CommandInfo(type = 1, code = 18, flag = 1))
public class BlePersonalizedResponse extends BleBaseResponse {
    private static final String TAG = "BlePersonalizedResponse";
    /**
     * 此字段用于结果解析
     */
    private byte[] data = null;
    private byte action = 0;
    private byte result = 0;
    /**
     * reason stays null until a type 0x02 entry is seen.
     */
    private byte[] reason;

    @Override
    public void byte2proto(byte[] data, byte serialId, String randomSN)
        throws BleException2 {

        int len = data.length;
        if (len > 0) {
            byte[] cmdDataSource = new byte[len];
            System.arraycopy(data, 0, cmdDataSource, 0, len);
            ApiResponse apiResponse = DKTAHelper2.getInstance()
                .sendCommand(randomSN, cmdDataSource, 1);
            if (apiResponse.isSuccess()) {
                byte[] res = (byte[]) apiResponse.getData();
                try {
                    setData(res);
                    parseResult();
                } catch (Exception e) {
                    onProtocolParseError("parseResult error");
                }
            } else {
                onProtocolParseError("parseCmd not success");
            }
        } else {
            LogUtils.e(this, "BlePersonalizedResponse onReceivePack data is Empty");
            onProtocolParseError("onReceivePack data is Empty");
        }
    }

    /**
     * 解析数据：从第3个字节起，按 类型(1字节)+长度(2字节)+值 的格式逐项读取
     */
    private void parseResult(){
        // The first two bytes are skipped and entries begin at index 2. If data has two bytes or
        // fewer, the loop never runs and result and reason stay unchanged.
        int start = 2;
        byte type;
        byte[] value;
        int  lenth;
        while (start < data.length) {

            // Each entry needs one type byte and two length bytes, so fewer than three bytes left
            // means the header is cut off.
            if (data.length - start < 3) {
                throw new IllegalArgumentException("truncated TLV header");
            }
            type = data[start];
            lenth = ByteTools.getShort(data, start + 1);
            // The declared length must fit in what follows the header. Example: with data length 8
            // and start 2, at most 8 - 2 - 3 = 3 value bytes are allowed. A length of 3 copies
            // bytes 5 to 7 and moves start to 8, which ends the loop.
            if (lenth < 0 || lenth > data.length - start - 3) {
                throw new IllegalArgumentException("invalid TLV length");
            }
            value = new byte[lenth];
            System.arraycopy(data, start + 3, value, 0, lenth);

            // start advances past header and value before the type is checked, so entries of other
            // types are skipped rather than treated as errors.
            start += (3 + lenth);

            if (type == 0x01) {
                // A zero-length type 0x01 entry is accepted but leaves result unchanged.
                if (lenth > 0) {
                    setResult(value[0]);
                }
            } else if (type == 0x02) {
                // A later entry of the same type overwrites an earlier one.
                setReason(value);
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

    public void setResult(byte result) {
        this.result = result;
    }

    public byte[] getReason() {
        return reason;
    }

    public void setReason(byte[] reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
