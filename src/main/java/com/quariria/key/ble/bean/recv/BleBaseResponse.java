/*
 * Holds the header fields shared by received replies (answer serial code, answer id, stage, result
 * byte res and an error code) plus default IBaseProtocol behaviour. Its byte2proto throws
 * RESPONSE_ERROR carrying the error code and its description when errCode is nonzero, and
 * otherwise copies res into the static lastRes shared by every instance. Subclasses call
 * onProtocolParseError to log and throw PARSE_ERROR.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.ble.bean.ClientAnswerCode;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

public abstract class BleBaseResponse implements IBaseProtocol {
    public static byte DEFAULT_RES = 0;
    /**
     * Static, so it holds the res of whichever response most recently got through the base
     * byte2proto, across all instances.
     */
    public static byte lastRes = 0;
    short answerSerialCode = 0;
    byte answerId = 0;
    byte stage = 0;
    protected byte res = 0;
    private long errCode = 0;

    public short getAnswerSerialCode() {
        return this.answerSerialCode;
    }

    public void setAnswerSerialCode(short answerSerialCode) {
        this.answerSerialCode = answerSerialCode;
    }

    public byte getAnswerId() {
        return this.answerId;
    }

    public void setAnswerId(byte answerId) {
        this.answerId = answerId;
    }

    public byte getStage() {
        return this.stage;
    }

    public void setStage(byte stage) {
        this.stage = stage;
    }

    public byte getRes() {
        return this.res;
    }

    public void setRes(byte res) {
        this.res = res;
    }

    public long getErrCode() {
        return this.errCode;
    }

    /**
     * Takes a byte, so stored codes range from -128 to 127 even though the field is a long.
     */
    public void setErrCode(byte errCode) {
        this.errCode = errCode;
    }

    /**
     * Subclasses with their own result field override this; the base reports 0.
     */
    public long getResult() {
        return 0L;
    }

    /**
     * Never returns normally: it logs msg and throws, so a subclass can end a parse with one call.
     */
    void onProtocolParseError(String msg) throws BleException2 {
        LogUtils.e(this, "出现报文解析错误：" + msg);
        throw new BleException2(BleErrorMessages.PARSE_ERROR);
    }

    @Override // com.quariria.key.ble.bean.IBaseProtocol
    public void byte2proto(byte[] bytes, byte answerId, String entityId) throws BleException2 {
        LogUtils.d(this, ByteTools.hexBytes2String(bytes));
        // errCode must be set before this runs; a nonzero value aborts before lastRes is touched,
        // so lastRes keeps the previous response's res.
        if (getErrCode() != 0) {
            LogUtils.e(BleBaseResponse.class, "GATT解析发生异常:" + ClientAnswerCode.getExceptionDescription(getErrCode()));
            BleException2 bleException2 = new BleException2(BleErrorMessages.RESPONSE_ERROR);
            bleException2.setErrCode(Long.valueOf(getErrCode()));
            bleException2.setDescription(ClientAnswerCode.getExceptionDescription(getErrCode()));
            throw bleException2;
        }
        lastRes = getRes();
    }

    @Override // com.quariria.key.ble.bean.IBaseProtocol
    public byte[] proto2byte() {
        return new byte[0];
    }

    public String toString() {
        return "BleBaseResponse{answerSerialCode=" + ((int) this.answerSerialCode) + ", answerId=" + ((int) this.answerId) + ", stage=" + ((int) this.stage) + ", res=" + ((int) this.res) + ", errCode=" + this.errCode + '}';
    }
}
