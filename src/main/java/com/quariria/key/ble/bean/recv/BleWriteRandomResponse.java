/*
 * Handles the reply to a random-value write by logging only the payload length and keeping nothing
 * from the bytes; toString serialises the instance's fields with Gson.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;

@ProtocolBinding(info = @CommandInfo)
public class BleWriteRandomResponse extends BleBaseResponse {


    @Override
    public void byte2proto(byte[] value, byte error, String keyIdHex) throws BleException2 {
        // The length is read directly, so value must be a non-null array.
        LogUtils.i(this, "BleWriteRandomResponse : dataLen : " + value.length);

    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
