/*
 * Handles the OTA request reply by logging the payload as hex at debug level and keeping nothing
 * from it; toString serialises the instance's fields with Gson. Nothing is validated, so any
 * non-null payload is accepted, including an empty one.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

/**
 * OTA 请求响应数据
 **/
@ProtocolBinding(info = @CommandInfo(flag = 1, type = 1, code = 26))
public class OtaResponse extends BleBaseResponse {

    @Override
    public void byte2proto(byte[] value, byte error, String keyIdHex) throws BleException2 {
        LogUtils.d(OtaResponse.class, "请求OTA响应数据：" + ByteTools.hexBytes2String(value));
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
