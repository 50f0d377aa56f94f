/*
 * Runs the second step of full authentication. byte2proto confirms that a key is stored for
 * keyIdHex through DKTAHelper2, then passes the key ID bytes and the received payload to the
 * security bridge's verifySession. On success, the bridge's result bytes are copied into data. An
 * empty payload, a missing key or a rejected session is logged and thrown as a PARSE_ERROR
 * BleException2. The flow matches step one except for the bridge call and the failure message.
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
 * 立即蓝牙认证响应第二步数据
 **/
@ProtocolBinding(info = @CommandInfo)
public class FullAuthStepTwoResponse extends BleBaseResponse {
    private byte[] data = null;

    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }

    public FullAuthStepTwoResponse() {
        super();
    }

    @Override
    public void byte2proto(byte[] value, byte error, String keyIdHex) throws BleException2 {
        // Empty payloads fail before the key store or the bridge is consulted.
        if (value.length <= 0) {
            /**
             * 数据为空，非法数据包
             */
            LogUtils.e(FullAuthStepTwoResponse.class, "auth onReceivePack data is Empty");
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        boolean isExistKey = false;
        byte[] keyData = DKTAHelper2.getInstance().getStoredKey(keyIdHex);
        // A null or zero-length stored key both mean no key, so verifySession is never reached
        // without one.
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

            OperationResult result = SecurityBridgeHolder.getInstance().getBridge().verifySession(keyIdBytes, value);
            if (result.isSuccess()) {
                response = new ApiResponse().markSuccess(result.getData());
            } else {
                response = new ApiResponse().markFailure("钥匙认证失败");
            }
        }

        LogUtils.i(FullAuthStepTwoResponse.class, "data:BleAuthResponse verifySession :" + response.isSuccess());
        // The failure response's code and message are dropped: the only signal is the exception,
        // and data keeps whatever it held before.
        if (!response.isSuccess()) {
            LogUtils.e(FullAuthStepTwoResponse.class, "data:BleAuthResponse err :" + ByteTools.hexBytes2String(value));

            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        byte[] dataByte = (byte[]) response.getData();
        // A new array sized to the bridge output is filled, so later changes to the response's
        // array do not reach data.
        this.data = new byte[dataByte.length];
        System.arraycopy(dataByte, 0, this.data, 0, this.data.length);
        LogUtils.i(FullAuthStepTwoResponse.class, "data:BleAuthResponse:" + ByteTools.hexBytes2String(this.data));
    }

    public void setData(byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
