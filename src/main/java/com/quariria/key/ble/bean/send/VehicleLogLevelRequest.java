/*
 * Request whose payload is the single fixed byte 0x07, bound to type 1, code 34 with
 * VehicleLogLevelResponse as the reply type. byte2proto parses nothing.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.VehicleLogLevelResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;

/**
 *
 * 车辆日志相关请求协议
 */
@ProtocolBinding(info = @CommandInfo(type = 1, code = 34),
        protocol = VehicleLogLevelResponse.class)
public class VehicleLogLevelRequest implements IBaseProtocol {

    private String vehicleId;

    public VehicleLogLevelRequest(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public void byte2proto(byte[] value, byte channelFlag, String address) {
    }

    @Override
    public byte[] proto2byte() {
        // A new one-element array is built on each call, so a caller may change its copy freely.
        return new byte[]{(byte) 0x07};

    }

}
