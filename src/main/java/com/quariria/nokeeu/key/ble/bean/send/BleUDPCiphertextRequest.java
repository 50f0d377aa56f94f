/*
 * Holds a byte payload set by the caller for the ciphertext UDP message and returns it unchanged
 * as the bytes to send, adding no header, length or encryption of its own.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * 类名称：BleUDPCiphertextRequest
 * 类描述：密文UDP消息发送，不关心蓝牙端返回数据
 */
@CommandProtocol(
    description = "密文UDP消息发送，不关心蓝牙端返回数据",
    gattProtocolArray = {@GattProtocol(messageId = 9, version = 1)}
)
public class BleUDPCiphertextRequest extends BleBaseRequest {
    
    @Override
    public void byte2proto(byte[] data, int offset, String vin) {
    
    }
    
    private byte[] data = new byte[0];
    
    public void setData(byte[] data) {
        // Keeps the caller's array rather than a copy; null is stored as given.
        this.data = data;
        
    }
    
    public byte[] getData() {
        return data;
    }
    
    /**
     * 打包数据
     */
    private byte[] packageData() {
        return getData();
    }
    
    @Override
    public byte[] proto2byte() {
        // Returns the same array passed to setData, or an empty one by default, so the caller must
        // supply the finished bytes.
        return packageData();
    }
    
    @Override
    public String toString() {
        return "BleUDPCiphertextRequest:  " + "data = " + ByteTools.hexBytes2String(getData());
    }
}
