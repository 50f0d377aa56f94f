/*
 * Request bound to AuthCodeRandomResponse with command type 1, code 48 and flag 0, sent with an
 * empty payload. The vehicle id, request type and connect type are only kept for callers through
 * getters and setters. proto2byte() does not serialize them, and byte2proto() ignores incoming
 * bytes.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.AuthCodeRandomResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;

/**
 * 车端下固定位数随机数协议
 */
@ProtocolBinding(
    protocol = AuthCodeRandomResponse.class,
    info = @CommandInfo(type = 1, code = 48, flag = 0)
)
public class AuthCodeRandomRequest implements IBaseProtocol, IResendProtocol {

    String vehicleId;
    byte requestType;
    byte connectType;
    private BleResendManager resendManager = null;

    public byte getConnectType() {
        return connectType;
    }

    public byte getRequestType() {
        return requestType;
    }

    @Override
    public BleResendManager getResendManager() {
        // Created once and reused; a reply passed to its receiveProto is ignored.
        if (resendManager == null) {
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol receiveProtocol) {

                }
            };
        }
        // Runs on every call, so the shared manager is always reset to no resends and a split time
        // of 5000.
        resendManager.setMaxResendCount(0);
        resendManager.setSpiltTime(5000);
        return resendManager;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    @Override
    public byte[] proto2byte() {
        // Always zero-length, whatever fields are set.
        return new byte[]{};
    }

    public void setConnectType(byte connectType) {
        this.connectType = connectType;
    }

    public void setRequestType(byte requestType) {
        this.requestType = requestType;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public void byte2proto(byte[] aByte, byte cmd, String requestId) throws BleException2 {

    }
}
