/*
 * Turns a received payload into action, result and reason bytes by handing a copy of it, with the
 * entity id, to DKTAHelper2.processKeyData and then reading the byte array that call returns. A
 * failed helper response or any exception while reading the returned data raises PARSE_ERROR.
 * getResult overrides the base version to report the result byte, widened to long.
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

@ProtocolBinding(info = @CommandInfo)
public class BleApprovedKeySyncResponse extends BleBaseResponse {
    private byte action = 0;
    private byte reason = 0;
    private byte result = 0;
    private byte[] data = null;
    private String paramDataStr = "";

    public String getParamDataStr() {
        return this.paramDataStr;
    }

    public void setParamDataStr(String paramDataStr) {
        this.paramDataStr = paramDataStr;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public byte getReason() {
        return this.reason;
    }

    public void setReason(byte reason) {
        this.reason = reason;
    }

    public void setResult(byte result) {
        this.result = result;
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse
    public long getResult() {
        return this.result;
    }

    public byte getAction() {
        return this.action;
    }

    private void parseResult() {
        LogUtils.d(this, ByteTools.hexBytes2String(getData()));
        // Fewer than three bytes are logged and leave action, result and reason at their previous
        // values, 0 by default, without an error.
        if (getData().length < 3) {
            LogUtils.e(this, "返回结果长度小于3，有可能是非标准数据");
            return;
        }
        // Byte 0 is the action and byte 2 the result; byte 1 is not read. E.g. a returned array 07
        // xx 01 gives action 7 and result 1.
        setAction(getData()[0]);
        setResult(getData()[2]);
        // Reason is reset to 0 whatever the data holds.
        setReason((byte) 0);
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse, com.quariria.key.ble.bean.IBaseProtocol
    public void byte2proto(byte[] bytes, byte answerId, String entityId) throws BleException2 {
        int dataLength = bytes.length;
        if (dataLength <= 0) {
            LogUtils.e(this, "BleApprovedKeySyncResponse onReceivePack data is Empty");
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        // The helper gets a separate array, so nothing it does to it reaches the caller's buffer.
        byte[] response = new byte[dataLength];
        System.arraycopy(bytes, 0, response, 0, dataLength);
        ApiResponse result = DKTAHelper2.getInstance().processKeyData(entityId, response);
        boolean resultSuccess = result.isSuccess();
        LogUtils.i(this, "parseCmd = " + resultSuccess);
        if (!result.isSuccess()) {
            LogUtils.e(this, "data:BleApprovedKeySyncResponse err : " + ByteTools.hexBytes2String(response));
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        // A non-byte[] result fails in the cast and a null result fails at getData().length in
        // parseResult; the catch turns either into PARSE_ERROR.
        try {
            setData((byte[]) result.getData());
            parseResult();
        } catch (Exception e) {
            LogUtils.e(this, "data:BleApprovedKeySyncResponse parseResult err : " + ByteTools.hexBytes2String(response));
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        LogUtils.i(this, "data:BleApprovedKeySyncResponse: " + ByteTools.hexBytes2String(this.data));
    }
}
