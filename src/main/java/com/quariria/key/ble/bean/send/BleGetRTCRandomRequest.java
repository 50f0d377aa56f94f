/*
 * Requests an RTC random value; bound to BleGetRTCRandomResponse with command type 1, code 36 and
 * flag 0. The payload is a single zero byte, replies are not parsed here, and resending is off.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleResendManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.IResendProtocol;
import com.quariria.key.ble.bean.recv.BleGetRTCRandomResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;

/**
 * 获取RTC随机数
 */
@ProtocolBinding(
    protocol = BleGetRTCRandomResponse.class,
    info = @CommandInfo(type = 1,
        code = 36,
        flag = 0)
)
public class BleGetRTCRandomRequest implements IBaseProtocol, IResendProtocol {

    private BleResendManager resendManager = null;

    @Override
    public BleResendManager getResendManager() {
        // Settings are applied only when the manager is first created; later calls return it
        // unchanged.
        if (resendManager != null) {
            return resendManager;
        }
        resendManager = new BleResendManager() {
            @Override
            public void receiveProto(BleWholeProtocol sendProtocol, BleWholeProtocol receiveProtocol) {

            }
        };

        // No resends and a split time of 5000.
        resendManager.setMaxResendCount(0);
        resendManager.setSpiltTime(5000);
        return resendManager;
    }

    @Override
    public void byte2proto(byte[] aByte, byte cmd, String requestId) {
    }

    @Override
    public byte[] proto2byte() {
        // Fixed one-byte payload holding 0, built fresh on each call.
        return new byte[]{0};
    }

}
