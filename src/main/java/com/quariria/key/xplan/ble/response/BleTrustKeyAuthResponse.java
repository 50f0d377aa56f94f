/*
 * Decodes the vehicle's identity-authentication reply, message id -112. After the base class
 * parses the header, the two bytes at data_start_index are skipped. Everything after them is
 * copied into authResponseData and logged as hex. An empty remainder keeps the empty default and
 * logs an error instead.
 */
package com.quariria.key.xplan.ble.response;

import com.google.gson.Gson;
import com.quariria.key.ble.bean.recv.BleBaseResponse;
import com.quariria.key.business.command.annotation.CommandProtocol;
import com.quariria.key.business.command.annotation.GattProtocol;
import com.quariria.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

@CommandProtocol(description = "身份认证请求响应体",
        gattProtocolArray = { @GattProtocol(messageId = -112) })
public class BleTrustKeyAuthResponse extends BleBaseResponse {

    private static final String TAG = "BleTrustKeyAuthResponse";
    // Defaults to an empty array, so the getter returns non-null even when the reply had no body.
    private byte[] authResponseData = new byte[0];

    public byte[] getAuthResponseData() {
        return authResponseData;
    }

    @Override
    public void byte2proto(byte[] data, int data_start_index, String payload) throws BleBizException {
        super.byte2proto(data, data_start_index, payload);
        // The two bytes after the start index are skipped. For example, with data of length 10 and
        // start index 3, copying begins at 5 and takes 5 bytes. With length 5 and start 3, length
        // is 0 and the else branch runs.
        data_start_index = data_start_index + 2;
        int length = data.length - data_start_index;
        if (length > 0) {
            byte[] bytes = new byte[length];
            System.arraycopy(data, data_start_index, bytes, 0, bytes.length);
            this.authResponseData = bytes;
            LogUtils.i(TAG, "trust key auth response " + ByteTools.hexBytes2String(getAuthResponseData()));
        } else {
            LogUtils.e(TAG, "trust key auth response is Empty");
        }
    }

    @Override public String toString() {
        return new Gson().toJson(this);
    }
}
