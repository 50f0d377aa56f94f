/*
 * Keeps a copy of a non-empty received payload as-is, without passing it through any helper, and
 * sets result to the same fixed value as the ciphertext reply. byte2proto never throws: errors
 * while storing are logged, and an empty payload only produces a log line, leaving data null and
 * result 0. action changes only through its setter.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(info = @CommandInfo)
public class BleCustomPlaintextResponse extends BleBaseResponse {
    private static final String TAG = "BleInnerCustomPlaintextResponse";
    private byte action = 0;
    private byte result = 0;
    private byte[] data = null;

    public void setAction(byte action) {
        this.action = action;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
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
        // Fixed regardless of content, so getResult returns -13 for every non-empty payload.
        setResult((byte) -13);
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse, com.quariria.key.ble.bean.IBaseProtocol
    public void byte2proto(byte[] bytes, byte answerId, String entityId) throws BleException2 {
        int dataLength = bytes.length;
        if (dataLength > 0) {
            byte[] response = new byte[dataLength];
            System.arraycopy(bytes, 0, response, 0, dataLength);
            try {
                setData(response);
                parseResult();
            } catch (Exception e) {
                LogUtils.e(TAG, "parseResult err : " + ByteTools.hexBytes2String(response));
            }
            // Runs after the try, logging whatever data ended up holding even when parseResult
            // failed.
            LogUtils.i(TAG, "parseResult data" + ByteTools.hexBytes2String(this.data));
            return;
        }
        LogUtils.e(TAG, "onReceivePack data is Empty");
    }
}
