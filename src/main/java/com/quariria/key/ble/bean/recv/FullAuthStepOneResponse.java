/*
 * Runs the first step of full authentication on a received payload. byte2proto looks up the stored
 * key for keyIdHex through DKTAHelper2; if a key exists, it passes the key ID bytes and the
 * payload to the security bridge's requestSession. A successful result's bytes are copied into
 * data. An empty payload, a missing key or a failed request is logged and raised as a PARSE_ERROR
 * BleException2.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.error.ErrorCode2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.security.bridge.OperationResult;
import com.quariria.key.security.bridge.SecurityBridgeHolder;
import com.quariria.key.tools.ByteTools;

/**
 * 立即蓝牙认证响应第一步数据
 **/
@ProtocolBinding(info = @CommandInfo)
public class FullAuthStepOneResponse extends BleBaseResponse {
    private byte[] data = null;

    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }

    public FullAuthStepOneResponse() {
        super();
    }

    @Override
    public void byte2proto(byte[] value, byte error, String keyIdHex) throws BleException2 {
        // An empty payload is rejected before any key lookup; value must be non-null because its
        // length is read directly.
        if (value.length <= 0) {
            /**
             * 数据为空，非法数据包
             */
            LogUtils.e(FullAuthStepOneResponse.class, "auth onReceivePack data is Empty");
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        boolean isExistKey = false;
        byte[] keyData = DKTAHelper2.getInstance().getStoredKey(keyIdHex);
        // A key counts as present only when the stored array is non-null and has at least one
        // byte, so an empty array is treated like no key.
        if (keyData != null && keyData.length > 0) {
            isExistKey = true;
        } else {
            isExistKey = false;
        }
        ApiResponse response = null;
        if (!isExistKey) {
            response = new ApiResponse().markFailure(ErrorCode2.UN_EXIST_KEY.getCode());
        } else {
            byte[] keyIdBytes = DKTAHelper2.toKeyBytes(keyIdHex);
            OperationResult result = SecurityBridgeHolder.getInstance().getBridge().requestSession(keyIdBytes, value);
            if (result.isSuccess()) {
                response = new ApiResponse().markSuccess(result.getData());
            } else {
                response = new ApiResponse().markFailure(ErrorCode2.UN_EXIST_KEY.getCode());
            }
        }
        LogUtils.i(FullAuthStepOneResponse.class, "data:BleAuthResponse requestSession :" + response.isSuccess());
        // Every failure path ends here. The error code built above is not kept, only the raw
        // payload is logged, and a PARSE_ERROR is thrown, so data keeps its previous value.
        if (!response.isSuccess()) {
            LogUtils.e(FullAuthStepOneResponse.class, "data:BleAuthResponse err :" + ByteTools.hexBytes2String(value));
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        byte[] dataByte = (byte[]) response.getData();
        this.data = new byte[dataByte.length];
        System.arraycopy(dataByte, 0, this.data, 0, this.data.length);
        LogUtils.i(FullAuthStepOneResponse.class, "data:BleAuthResponse:" + ByteTools.hexBytes2String(this.data));
    }

    public void setData(byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
