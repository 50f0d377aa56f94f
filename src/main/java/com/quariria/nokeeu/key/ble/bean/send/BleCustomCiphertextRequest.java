/*
 * Carries an app-supplied payload over the custom ciphertext channel. The constructor stores the
 * VIN and the payload copy returned by ByteTools.cloneBytes, and proto2byte encrypts the payload
 * with DKTAHelper.packageCmd. The annotation defines message ID 0xE1 only for GATT version 1.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.recv.BleCustomCiphertextResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * <p>
 * 描述：客户自定义密文指令请求
 */

@CommandProtocol(
        description = "密文自定义通道，一问一答，暴露给App使用",
        gattProtocolArray = @GattProtocol(messageId = (byte) 0xE1, version = 1),
        responseClass = BleCustomCiphertextResponse.class
)
public class BleCustomCiphertextRequest extends BleBaseRequest {

    private String vin;

    private byte[] data;

    public BleCustomCiphertextRequest(String vin, byte[] data) {
        this.vin = vin;
        this.data = ByteTools.cloneBytes(data);
    }

    @Override
    public byte[] proto2byte() {
        // The placeholder is written back to the field, so later calls reuse the single 0x00 byte.
        if (data == null) {
            // 没有数据时以 0x00 表示空数据
            data = new byte[]{0x00};
        }

        byte[] result = new byte[0];

        // Packaging failures and thrown exceptions are both logged, and in either case the caller
        // gets an empty array.
        try {
            TAResult pack = DKTAHelper.getInstance().packageCmd(vin, data);
            if (pack.isSuccess()) {
                return (byte[]) pack.getResData();
            } else {
                LogUtils.e(this, "package custom data failed " + pack.toString());
            }
        } catch (Exception e) {
            LogUtils.e(this, new StringBuilder().append("package custom data error ").append(e.toString()).toString());
        }

        return result;
    }

    @Override
    public void byte2proto(byte[] data, int offset, String vin) {

    }
}
