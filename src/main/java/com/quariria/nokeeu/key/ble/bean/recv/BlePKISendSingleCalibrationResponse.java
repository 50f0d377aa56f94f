/*
 * Decodes the reply to a single-module calibration upload into action, result and reason bytes.
 * byte2proto first runs the base parse, then decrypts every byte after startIndex + 2 with
 * pkiDecrypt under crk. On success the plaintext goes into data and parseResult reads three bytes
 * in a layout chosen by the GATT version. An empty payload, an unsuccessful decrypt or an
 * exception from parseResult is reported through onProtocolParseError.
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
 * 单模块标定信息上传响应体
 */
@CommandProtocol(description = "单模块标定信息上传响应体",
        gattProtocolArray = @GattProtocol(messageId = -112))
public class BlePKISendSingleCalibrationResponse extends BleBaseResponse {
    /**
     * Decrypted reply; stays null when decryption fails or the payload is empty.
     */
    private byte[] data = null;
    /**
     * 标定返回的action数据
     */
    private byte action = 0;
    /**
     * 标定指令执行结果
     */
    private byte result = 0;
    /**
     * 标定失败原因详情
     */
    private byte reason = 0;
    @Override
    public void byte2proto(byte[] byteArray, int startIndex, String crk) throws BleBizException {
        super.byte2proto(byteArray, startIndex, crk);
        int dataIndex = startIndex + 2;
        // With startIndex 2 and a 12-byte array, decryption gets bytes 4 to 11, eight in all.
        int dataLen = byteArray.length - dataIndex - 0;
        if (dataLen > 0) {
            byte[] cmdData = new byte[dataLen];
            System.arraycopy(byteArray, dataIndex, cmdData, 0, cmdData.length);
            TAResult parseRes = DKTAHelper.getInstance().pkiDecrypt(crk, cmdData);
            LogUtils.i(this, "data : BlePKISendSingleCalibrationResponse : " + parseRes.isSuccess());
            if (parseRes.isSuccess()) {
                // Assigned before the try, so a resData that is not a byte array throws out of
                // byte2proto instead of becoming a parse error; a null one still reaches the catch
                // once parseResult reads its length.
                this.data = (byte[]) parseRes.getResData();
                try {
                    parseResult();
                } catch (Exception e) {
                    onProtocolParseError("parseResult error");
                }
            } else {
                onProtocolParseError("parseCmd not success");
            }
        } else {
            LogUtils.e(this, "BleSendSingleCalibrationResponse onReceivePack data is Empty");
            onProtocolParseError("onReceivePack data is Empty");
        }
    }
    private void parseResult() {
        LogUtils.d(this, ByteTools.hexBytes2String(getData()));
        // Short replies are logged but not reported as errors, leaving action, result and reason
        // untouched.
        if (getData().length < 3) {
            LogUtils.e(this, "指令返回结果长度小于3，有可能是非标准数据");
            return;
        }
        if (SDKConfigManager.getGattVersion() == 1) {
            parseResultV1();
            return;
        }
        // Default layout: bytes 0, 1 and 2 become action, result and reason in that order.
        setAction((byte) (getData()[0] & 0xFF));
        setResult((byte) (getData()[1] & 0xFF));
        setReason(getData()[2]);
    }
    /**
     * Version 1 takes result from byte 2 and sets reason to 0: {0x04, 0x09, 0x01} gives action 4,
     * result 1.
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
