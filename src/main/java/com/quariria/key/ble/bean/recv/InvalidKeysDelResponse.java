/*
 * Handles the reply to an invalid-key deletion. byte2proto passes the payload for keyIdHex to
 * DKTAHelper2.sendCommand, then walks the returned bytes as type-length-value records. Type 0x01
 * sets success from its first value byte, type 0x02 stores its value as failReason, and other
 * types are skipped. A null payload is ignored; an empty payload, a failed command or a malformed
 * record throws a PARSE_ERROR BleException2.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.response.ApiResponse;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(info = @CommandInfo(code = (byte) 23))
public class InvalidKeysDelResponse extends BleBaseResponse {

    boolean success;

    byte[] failReason;


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public byte[] getFailReason() {
        return failReason;
    }

    public void setFailReason(byte[] failReason) {
        this.failReason = failReason;
    }

    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }

    @Override
    public void byte2proto(byte[] value, byte error, String keyIdHex) throws BleException2 {
        if (value == null) {
            return;
        }
        if (value.length <= 0) {
            /**
             * 数据为空，非法数据包
             */
            LogUtils.e(FullAuthStepThreeResponse.class, "auth onReceivePack data is Empty");
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }

        ApiResponse response = DKTAHelper2.getInstance().sendCommand(keyIdHex, value, 1);
        LogUtils.i(InvalidKeysDelResponse.class, "data:InvalidKeysDelResponse  :" + response.isSuccess());
        if (!response.isSuccess()) {
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        byte[] dataByte = (byte[]) response.getData();
        LogUtils.i(InvalidKeysDelResponse.class, "data:InvalidKeysDelResponse :" + ByteTools.hexBytes2String(dataByte));
        int i = 0;

        // TLV: 1 byte type, 2 bytes length, then value
        while (i < dataByte.length) {
            // Fewer than three remaining bytes cannot hold a type and a length, so the walk stops
            // with an error instead of reading past the end.
            if (dataByte.length - i < 3) {
                LogUtils.e(InvalidKeysDelResponse.class, "data:InvalidKeysDelResponse TLV header incomplete");
                throw new BleException2(BleErrorMessages.PARSE_ERROR);
            }
            byte type = dataByte[i];
            short len = ByteTools.getShort(dataByte, i + 1);
            // len must fit in the bytes after the header, and a 0x01 record needs at least one
            // value byte. Example: with 6 bytes, i = 0 and len 4, only 3 bytes follow the header,
            // so the record fails.
            if (len < 0 || len > dataByte.length - i - 3 || (type == 0x01 && len < 1)) {
                LogUtils.e(InvalidKeysDelResponse.class, "data:InvalidKeysDelResponse TLV length invalid : " + len);
                throw new BleException2(BleErrorMessages.PARSE_ERROR);
            }
            byte valueByte[] = new byte[len];
            System.arraycopy(dataByte, i + 3, valueByte, 0, len);
            // Advancing by the header plus the value puts i on the next record's type byte. When
            // the records fill the array exactly, i equals its length and the loop ends; a
            // repeated type overwrites the earlier record's result.
            i += 3 + len;
            if (type == 0x01) {
                setSuccess(valueByte[0] == 0);
            } else if (type == 0x02) {
                setFailReason(valueByte);
            }

        }
    }
}
