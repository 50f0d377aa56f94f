package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.IBaseProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BleInternalCommandResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandInfo;
import com.quariria.nokeeu.key.business.command.annotation.ProtocolBinding;

@ProtocolBinding(
    protocol = BleInternalCommandResponse.class,
    info = @CommandInfo
)
public class BleInternalCommandRequest implements IBaseProtocol, IResendProtocol {

    private byte[] data = new byte[0];
    private BleResendManager resendManager = null;

    @Override
    public BleResendManager getResendManager() {
        if (resendManager == null) {
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol receiveProtocol) {

                }
            };
            resendManager.setSpiltTime(1000);
            resendManager.setMaxResendCount(0);
        }
        return resendManager;
    }

    @Override
    public void byte2proto(byte[] aByte, byte cmd, String requestId) {

    }

    @Override
    public byte[] proto2byte() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
