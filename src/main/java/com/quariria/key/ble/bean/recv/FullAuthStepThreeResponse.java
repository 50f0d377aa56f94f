/*
 * Runs the third step of full authentication. byte2proto checks that a key is stored for keyIdHex
 * through DKTAHelper2, then hands the key ID bytes and the received payload to the security
 * bridge's verifyTicket. The outcome is kept in isSuccess and errorCode, not in data, which only
 * setData fills. A missing key or a rejected ticket records the response code and throws a
 * PARSE_ERROR BleException2; success sets errorCode to 0.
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
 * 立即蓝牙认证响应第三步数据
 **/
@ProtocolBinding(info = @CommandInfo)
public class FullAuthStepThreeResponse extends BleBaseResponse {
    private byte[] data = null;
    boolean isSuccess;
    private int errorCode;

    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }

    public FullAuthStepThreeResponse() {
        super();
    }

    @Override
    public void byte2proto(byte[] value, byte error, String keyIdHex) throws BleException2 {
        // An empty payload throws before the success and error fields are touched.
        if (value.length <= 0) {
            /**
             * 数据为空，非法数据包
             */
            LogUtils.e(FullAuthStepThreeResponse.class, "auth onReceivePack data is Empty");
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        boolean isExistKey = false;
        byte[] keyData = DKTAHelper2.getInstance().getStoredKey(keyIdHex);
        // An empty stored key array counts as missing, the same as null.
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

            OperationResult result = SecurityBridgeHolder.getInstance().getBridge().verifyTicket(keyIdBytes, value);
            if (result.isSuccess()) {
                // Success here is recorded without any payload, unlike steps one and two, which
                // keep the bridge's bytes.
                response = new ApiResponse().markSucceeded();
            } else {
                response = new ApiResponse().markFailure("钥匙认证失败");
            }
        }
        LogUtils.i(FullAuthStepThreeResponse.class, "data:BleAuthResponse verifyTicket :" + response.isSuccess());
        // The flag is set before the failure check, so code that catches the exception can still
        // read isSuccess as false and the code from getErrorCode.
        setSuccess(response.isSuccess());
        if (!response.isSuccess()) {
            LogUtils.e(LiteAuthResponse.class, "data:BleAuthResponse verifyTicket err :\"" + ByteTools.hexBytes2String(value));
            setErrorCode(response.getCode());

            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        setErrorCode(0);
    }

    public void setData(byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
