package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandInfo;
import com.quariria.nokeeu.key.business.command.annotation.ProtocolBinding;
import com.quariria.nokeeu.key.components.dependence.ble.exception.BleException2;

/**
 * @description 同步RTC结果应答
 **/
@ProtocolBinding(info = @CommandInfo)
public class BleSetRTCResponse extends BleBaseResponse{

    @Override
    public void byte2proto(byte[] data, byte serialId, String randomSN) throws BleException2 {
        // A null array throws NullPointerException. An empty or non-empty payload returns without
        // error, and no field stores it.
        int len = data.length;
        if(len > 0) {
            byte[] cmdDataSource = new byte[len];
            System.arraycopy(data, 0, cmdDataSource, 0, len);
        }
    }
}
