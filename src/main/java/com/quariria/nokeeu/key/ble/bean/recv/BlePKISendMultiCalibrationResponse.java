/*
 * Decodes the reply to a multi-module calibration upload into the action, result and reason
 * fields. byte2proto runs the base parse, cuts out the bytes after startIndex + 2, decrypts them
 * with pkiDecrypt under crk, and on success stores the plaintext and calls parseResult.
 * parseResult reads three bytes in one of two layouts chosen by SDKConfigManager.getGattVersion.
 * Each failure is turned into onProtocolParseError with a message naming the decrypt step.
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
 * 标定指令响应体
 */
@CommandProtocol(description = "多模块标定信息上传响应体",
        gattProtocolArray = @GattProtocol(messageId = -112))
public class BlePKISendMultiCalibrationResponse extends BleBaseResponse {
    /**
     * Holds the decrypted reply; getData hands out this same reference.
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
        // startIndex 0 on a 10-byte frame gives dataIndex 2 and an 8-byte encrypted block.
        int dataIndex = startIndex + 2;
        int dataLen = byteArray.length - dataIndex - 0;
        if (dataLen > 0) {
            byte[] cmdData = new byte[dataLen];
            System.arraycopy(byteArray, dataIndex, cmdData, 0, cmdData.length);
            TAResult parseRes = DKTAHelper.getInstance().pkiDecrypt(crk, cmdData);
            LogUtils.i(this, "data : BlePKISendMultiCalibrationResponse pkiDecrypt : " + parseRes.isSuccess());
            if (parseRes.isSuccess()) {
                // A cast failure or a null payload inside this block is reported as "pkiDecrypt
                // error", though it comes after decryption.
                try {
                    setData((byte[]) parseRes.getResData());
                    parseResult();
                } catch (Exception e) {
                    onProtocolParseError("pkiDecrypt error");
                }
            } else {
                onProtocolParseError("pkiDecrypt not success");
            }
        } else {
            LogUtils.e(this, "BleSendMultiCalibrationResponse onReceivePack data is Empty");
            onProtocolParseError("onReceivePack data is Empty");
        }
    }
    private void parseResult() {
        LogUtils.d(this, ByteTools.hexBytes2String(getData()));
        // Fewer than three decrypted bytes only logs; no error callback fires and the three fields
        // are left as they were.
        if (getData().length < 3) {
            LogUtils.e(this, "指令返回结果长度小于3，有可能是非标准数据");
            return;
        }
        // GATT version 1 uses its own layout and returns before the default one below.
        if (SDKConfigManager.getGattVersion() == 1) {
            parseResultV1();
            return;
        }
        setAction((byte) (getData()[0] & 0xFF));
        setResult((byte) (getData()[1] & 0xFF));
        // reason is the raw third byte, so 0xFF reads as -1.
        setReason(getData()[2]);
    }
    /**
     * Example for version 1: {0x03, 0x01, 0x00} yields action 3, result 0, reason 0, since byte 1
     * is ignored.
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
