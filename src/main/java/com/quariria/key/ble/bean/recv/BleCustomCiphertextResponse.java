/*
 * Passes a non-empty received payload, with the entity id, to DKTAHelper2.processKeyData and on
 * success keeps the returned byte array and sets result to a fixed value. Unlike the other
 * helper-based replies it never throws. Helper failure, exceptions and an empty payload are only
 * logged, leaving data null and result 0.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(info = @CommandInfo)
public class BleCustomCiphertextResponse extends BleBaseResponse {
    private static final String TAG = "BleInnerCustomCiphertextResponse";
    private byte[] data = null;
    private byte result = 0;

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

    private void parseResult() {
        // The value does not depend on data; getResult reports it sign-extended as -13.
        setResult((byte) -13);
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse, com.quariria.key.ble.bean.IBaseProtocol
    public void byte2proto(byte[] bytes, byte answerId, String entityId) throws BleException2 {
        int dataLength = bytes.length;
        // An empty payload skips everything and falls through to the log at the end.
        if (dataLength > 0) {
            byte[] response = new byte[dataLength];
            System.arraycopy(bytes, 0, response, 0, dataLength);
            try {
                ApiResponse result = DKTAHelper2.getInstance().processKeyData(entityId, response);
                if (result.isSuccess()) {
                    // A non-byte[] result throws ClassCastException here and is caught below, so
                    // result stays 0.
                    setData((byte[]) result.getData());
                    LogUtils.e(TAG, "parse result success : " + ByteTools.hexBytes2String(getData()));
                    parseResult();
                    return;
                }
                LogUtils.e(TAG, "parse result failed ：" + result.toString());
                return;
            } catch (Exception e) {
                LogUtils.e(TAG, "parse result error : " + e.toString());
                return;
            }
        }
        LogUtils.e(TAG, "onReceivePack data is Empty");
    }
}
