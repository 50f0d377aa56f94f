/*
 * Passes caller bytes through DKTAHelper2 for a vehicle and returns the helper's output as the
 * payload; bound to BleInnerCustomCiphertextResponse with command type 1. All the work happens in
 * proto2byte(), and byte2proto() ignores incoming bytes.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.BleInnerCustomCiphertextResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(
    protocol = BleInnerCustomCiphertextResponse.class,
    info = @CommandInfo(
        type = 1)
)
public class BleInnerCustomCiphertextRequest implements IBaseProtocol {
    private byte[] data;
    private String vehicleId;

    public BleInnerCustomCiphertextRequest(String vehicleId, byte[] data) {
        this.vehicleId = vehicleId;
        // Keeps the array returned by ByteTools.cloneBytes.
        this.data = ByteTools.cloneBytes(data);
    }

    @Override
    public void byte2proto(byte[] bytes, byte i, String s) {

    }

    @Override
    public byte[] proto2byte() {
        // Null data is replaced by a single zero byte, which is kept for later calls.
        if (data == null) {
            data = new byte[]{0};
        }
        // Stays empty when the helper reports failure or throws. Both cases are logged, not
        // propagated.
        byte[] result = new byte[0];
        try {
            DKTAHelper2 helper2 = DKTAHelper2.getInstance();
            // Sent with command id 17.
            ApiResponse response = helper2.sendCommandWithId(
                    vehicleId,
                    data, (short) 17);
            if (response.isSuccess()) {
                result = (byte[]) response.getData();
            } else {
                LogUtils.e(this, "package custom data failed " + response.toString());
            }
        } catch (Exception e) {
            LogUtils.e(this, "package custom data error " + e.toString());
        }
        return result;

    }
}
