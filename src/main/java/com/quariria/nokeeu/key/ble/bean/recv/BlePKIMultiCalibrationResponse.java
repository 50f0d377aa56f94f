/*
 * Turns a received multi-module calibration reply into action, result and reason bytes. byte2proto
 * lets the base class read the frame first, then decrypts every byte after startIndex + 2 with
 * pkiDecrypt under crk. On success it stores the plaintext in data and parseResult picks a byte
 * layout by the configured GATT version. An empty payload, a failed decrypt or an exception while
 * parsing is reported through onProtocolParseError and is not thrown.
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
 * 多模块校准指令响应体
 */
@CommandProtocol(description = "多模块校准指令响应体",
        gattProtocolArray = @GattProtocol(messageId = -112))
public class BlePKIMultiCalibrationResponse extends BleBaseResponse {
    /**
     * Decrypted payload; null until a decrypt succeeds, and parseResult reads it only through
     * getData.
     */
    private byte[] data = null;
    private byte action = 0;
    private byte result = 0;
    private byte reason = 0;
    @Override
    public void byte2proto(byte[] byteArray, int startIndex, String crk) throws BleBizException {
        super.byte2proto(byteArray, startIndex, crk);
        // The payload runs from two bytes past startIndex to the end of the array: with startIndex
        // 4 and a 20-byte array, dataIndex is 6 and dataLen is 14.
        int dataIndex = startIndex + 2;
        int dataLen = byteArray.length - dataIndex - 0;
        if (dataLen > 0) {
            byte[] cmdData = new byte[dataLen];
            System.arraycopy(byteArray, dataIndex, cmdData, 0, cmdData.length);
            TAResult parseRes = DKTAHelper.getInstance().pkiDecrypt(crk, cmdData);
            LogUtils.i(this, "data : BleMultiCalibrationResponse : " + parseRes.isSuccess());
            if (parseRes.isSuccess()) {
                try {
                    // A resData that is not a byte array, or a null one that parseResult then
                    // reads, lands in the catch and becomes a parse error.
                    setData((byte[]) parseRes.getResData());
                    parseResult();
                } catch (Exception e) {
                    onProtocolParseError("parseResult error");
                }
            } else {
                onProtocolParseError("parseCmd not success");
            }
        } else {
            LogUtils.e(this, "BleMultiCalibrationResponse onReceivePack data is Empty");
            onProtocolParseError("onReceivePack data is Empty");
        }
    }
    private void parseResult() {
        LogUtils.d(this, "蓝牙校准返回数据:" + ByteTools.hexBytes2String(getData()));
        // Under three bytes is only logged: no parse error is raised and action, result and reason
        // keep their values, 0 on a fresh object.
        if (getData().length < 3) {
            LogUtils.e(this, "指令返回结果长度小于3，有可能是非标准数据");
            return;
        }
        if (SDKConfigManager.getGattVersion() == 1) {
            parseResultV1();
            return;
        }
        setAction((byte) (getData()[0] & 0xFF));
        setResult((byte) (getData()[1] & 0xFF));
        setReason((byte) (getData()[2] & 0xFF));
    }
    /**
     * Version 1 skips byte 1 and carries no reason: {0x01, 0x00, 0x05} gives action 1, result 5,
     * reason 0, where the other layout gives action 1, result 0, reason 5.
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
