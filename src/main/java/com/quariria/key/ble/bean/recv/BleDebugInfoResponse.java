/*
 * Stores a received debug payload unchanged as a byte array. It implements IBaseProtocol directly
 * rather than extending BleBaseResponse, so it has no error code, result byte or lastRes update,
 * and byte2proto declares no exception.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(info = @CommandInfo)
public class BleDebugInfoResponse implements IBaseProtocol {
    private byte[] data = null;

    @Override // com.quariria.key.ble.bean.IBaseProtocol
    public void byte2proto(byte[] bytes, byte answerId, String entityId) {
        int dataLength = bytes.length;
        if (dataLength < 0) {
            dataLength = 0;
        }
        // The whole payload is taken from offset 0 with no header skipped; an empty array yields
        // an empty data array.
        byte[] data = new byte[dataLength];
        System.arraycopy(bytes, 0, data, 0, dataLength);
        setData(data);
    }

    public byte[] getData() {
        // Both accessors go through ByteTools.cloneBytes rather than handing out or storing the
        // field directly.
        return ByteTools.cloneBytes(this.data);
    }

    public void setData(byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }

    @Override // com.quariria.key.ble.bean.IBaseProtocol
    public byte[] proto2byte() {
        return new byte[0];
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}
