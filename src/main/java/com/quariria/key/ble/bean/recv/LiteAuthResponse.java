/*
 * Applies a lite authentication reply. byte2proto hands the received payload to
 * DKTAHelper2.updateKey for keyIdHex and records the outcome in isSuccess and errorCode. Unlike
 * the full-auth steps, a failed update does not throw; the failure shows only through isSuccess
 * and getErrorCode. byte2proto never fills data, which is set only through setData.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

/**
 * 立即蓝牙认证响应数据
 **/
@ProtocolBinding(info = @CommandInfo)
public class LiteAuthResponse extends BleBaseResponse {
    private byte[] data = null;
    private boolean isSuccess;
    private int errorCode;

    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }

    public LiteAuthResponse() {
        super();
    }


    @Override
    public void byte2proto(byte[] value, byte error, String keyIdHex) throws BleException2 {
        // Only an empty payload throws; value must be non-null because its length is read
        // directly.
        if (value.length <= 0) {
            /**
             * 数据为空，非法数据包
             */
            LogUtils.e(LiteAuthResponse.class, "auth onReceivePack data is Empty");
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        ApiResponse response = DKTAHelper2.getInstance().updateKey(keyIdHex, value);
        LogUtils.i(LiteAuthResponse.class, "data:LiteAuthResponse packageSessionAuth :" + response.isSuccess());
        setSuccess(response.isSuccess());
        // A failed update stores the response's code and success stores 0, so errorCode never
        // carries over from a previous call.
        if (!response.isSuccess()) {
            LogUtils.e(LiteAuthResponse.class, "data:LiteAuthResponse err :" + ByteTools.hexBytes2String(value));
            setErrorCode(response.getCode());
        } else {
            setErrorCode(0);
        }
    }

    public void setData(byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public boolean isSuccess() {
        return isSuccess;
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
}
