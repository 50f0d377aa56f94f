/*
 * Keeps an exact copy of the vehicle challenge reply bytes and does not decode them. getData and
 * setData route the array through ByteTools.cloneBytes. proto2byte returns an empty array, so this
 * type produces no outgoing payload.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(info = @CommandInfo)
public class BleVehicleChallengeInfoResponse implements IBaseProtocol {

    private byte[] data = null;

    @Override
    public void byte2proto(byte[] dataSource, byte serialId, String randomSN) {
        // A null reply is ignored and any earlier data is kept.
        if (null == dataSource) {
            return;
        }
        this.data = new byte[dataSource.length];
        System.arraycopy(dataSource, 0, this.data, 0, this.data.length);
    }

    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }

    public void setData(byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }

    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }
}
