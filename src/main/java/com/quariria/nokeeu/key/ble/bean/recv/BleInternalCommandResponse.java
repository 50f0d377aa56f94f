package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandInfo;
import com.quariria.nokeeu.key.business.command.annotation.ProtocolBinding;
import com.quariria.nokeeu.key.components.dependence.ble.exception.BleException2;

/**
 * @description 内部指令应答
 **/
@ProtocolBinding(info = @CommandInfo)
public class BleInternalCommandResponse extends BleBaseResponse{

    /**
     * Starts as an empty array, not null. An empty payload keeps the previous value.
     */
    private byte[] data=new byte[0];

    @Override
    public void byte2proto(byte[] data, byte serialId, String randomSN) throws BleException2 {
        int len= data.length;
        if(len>0){
            byte[] cmdDataSource=new byte[len];
            System.arraycopy(data, 0, cmdDataSource, 0, len);
            // A fresh copy, so later writes to the caller's array do not reach data.
            this.data = cmdDataSource;
        }
    }

    public byte[] getData() {
        return data;
    }
}
