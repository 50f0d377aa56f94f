/*
 * Accepts an upload-calibration reply without reading it. byte2proto ignores its input and
 * proto2byte returns an empty array, so the class only carries the ProtocolBinding annotation with
 * type 1.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;

@ProtocolBinding(info = @CommandInfo(type = 1))
public class BleUploadCalibrationResponse implements IBaseProtocol {

    @Override
    public void byte2proto(byte[] data, byte serialId, String randomSN) {
        //do nothing
    }

    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }
}
