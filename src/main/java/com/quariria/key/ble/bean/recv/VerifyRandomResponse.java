/*
 * Checks the reply to a random-value verification only for length: byte2proto throws a PARSE_ERROR
 * BleException2 when fewer than six bytes arrive and otherwise keeps nothing. proto2byte defers to
 * the base class.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.components.dependence.ble.exception.BleException2;

@ProtocolBinding(info = @CommandInfo)
public class VerifyRandomResponse extends BleBaseResponse {
    private int result = 0;

    @Override
    public byte[] proto2byte() {
        return super.proto2byte();
    }

    @Override
    public void byte2proto(byte[] value, byte error, String keyIdHex) throws BleException2 {
        if (value.length < 6) {
            /* error data*/
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
    }
}
