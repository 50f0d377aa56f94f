/*
 * Decodes the personalized-settings reply through parseCmd rather than pkiDecrypt, then splits the
 * plaintext into action, result and reason. byte2proto runs the base parse, passes every byte
 * after startIndex + 2 with crk to parseCmd, stores the returned bytes in data and calls
 * parseResult. parseResult picks a layout by SDKConfigManager.getGattVersion. A failed parseCmd,
 * an empty payload or any exception while parsing is reported through onProtocolParseError.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * 个性化设置指令响应体
 */
@CommandProtocol(description = "个性化设置响应体",
        gattProtocolArray = @GattProtocol(messageId = -112))
public class BlePersonalizedResponse extends BleBaseResponse {
    private byte[] data = null;
    private byte action = 0;
    private byte result = 0;
    private byte reason = 0;
    @Override
    public void byte2proto(byte[] byteArray, int startIndex, String crk) throws BleBizException {
        super.byte2proto(byteArray, startIndex, crk);
        // The part handed to parseCmd starts two bytes after startIndex: startIndex 3 on a 15-byte
        // array gives 10 bytes.
        int dataIndex = startIndex + 2;
        int dataLen = byteArray.length - dataIndex - 0;
        if (dataLen > 0) {
            byte[] cmdData = new byte[dataLen];
            System.arraycopy(byteArray, dataIndex, cmdData, 0, cmdData.length);
            TAResult parseRes = DKTAHelper.getInstance().parseCmd(crk, cmdData);
            LogUtils.i(this, "data : BlePersonalizedResponse parseCmd: " + parseRes.isSuccess());
            if (parseRes.isSuccess()) {
                // A null or non-byte-array result from parseCmd is caught here and reported as
                // "parseResult error".
                try {
                    setData((byte[]) parseRes.getResData());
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
    private void parseResult() {
        LogUtils.d(this, "个性化设置返回数据:" + ByteTools.hexBytes2String(getData()));
        // Under three bytes, only a log line is written; the fields keep their earlier values and
        // no error is raised.
        if (getData().length < 3) {
            LogUtils.e(this, "指令返回结果长度小于3，有可能是非标准数据");
            return;
        }
        if (SDKConfigManager.getGattVersion() == 1) {
            parseResultV1();
            return;
        }
        // Bytes are stored as read, so 0x80 becomes -128.
        setAction(getData()[0]);
        setResult(getData()[1]);
        setReason(getData()[2]);
    }
    /**
     * Version 1 layout: action from byte 0, result from byte 2, byte 1 unused and reason fixed at
     * 0.
     */
    private void parseResultV1() {
        setAction(getData()[0]);
        setResult(getData()[2]);
        setReason((byte) 0);
    }
    public byte getAction() {
        return action;
    }
    public byte[] getData() {
        return data;
    }
    public byte getReason() {
        return reason;
    }
    @Override
    public byte getResult() {
        return result;
    }
    public void setAction(byte action) {
        this.action = action;
    }
    public void setData(byte[] data) {
        this.data = data;
    }
    public void setReason(byte reason) {
        this.reason = reason;
    }
    public void setResult(byte result) {
        this.result = result;
    }
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
