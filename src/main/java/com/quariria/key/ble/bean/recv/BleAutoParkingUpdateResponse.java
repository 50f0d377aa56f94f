/*
 * Decodes a received payload through DKTAHelper2.processKeyData like the approved-key sync reply,
 * but reads the result from byte 1 of the returned array instead of byte 2. Each failure path goes
 * through onProtocolParseError, which logs and throws PARSE_ERROR, so byte2proto either fills
 * action and result or throws. The one quiet case is a returned array shorter than three bytes.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;

@ProtocolBinding(info = @CommandInfo)
public class BleAutoParkingUpdateResponse extends BleBaseResponse {
    private byte action = 0;
    private byte reason = 0;
    private byte result = 0;
    private byte[] data = null;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public byte getReason() {
        return this.reason;
    }

    /**
     * Private, and parseResult writes only 0 into it.
     */
    private void setReason(byte reason) {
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
        // With two or fewer bytes nothing is set, so getAction and getResult stay 0 and no
        // exception is raised.
        if (getData().length < 3) {
            LogUtils.e(this, "返回结果长度小于3，有可能是非标准数据");
            return;
        }
        // E.g. returned bytes 02 05 09 give action 2 and result 5; byte 2 is not read.
        setAction(getData()[0]);
        setResult(getData()[1]);
        setReason((byte) 0);
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse, com.quariria.key.ble.bean.IBaseProtocol
    public void byte2proto(byte[] bytes, byte answerId, String entityId) throws BleException2 {
        int dataLength = bytes.length;
        if (dataLength <= 0) {
            LogUtils.e(this, "BleAutoParkingUpdateResponse onReceivePack data is Empty");
            // onProtocolParseError throws BleException2 after logging, ending the parse here.
            onProtocolParseError("onReceivePack data is Empty");
            return;
        }
        byte[] response = new byte[dataLength];
        System.arraycopy(bytes, 0, response, 0, dataLength);
        ApiResponse result = DKTAHelper2.getInstance().processKeyData(entityId, response);
        LogUtils.i(this, "data : BleAutoParkingUpdateResponse : " + result.isSuccess());
        if (!result.isSuccess()) {
            onProtocolParseError("parseCmd not success");
            return;
        }
        try {
            setData((byte[]) result.getData());
            parseResult();
        } catch (Exception e) {
            onProtocolParseError("parseResult error");
        }
    }
}
