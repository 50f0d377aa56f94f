/*
 * Parses a received payload into a single pass flag. byte2proto rejects an empty array and walks
 * type-length-value records from offset 2 with the same bounds checks as the random-number reply,
 * throwing PARSE_ERROR on a truncated header or an oversized length. Only type 1 changes state;
 * types 2 and 3 and any others are just logged in hex.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(info = @CommandInfo(flag = 1, type = 1, code = 49))
public class AuthCodeResponse extends BleBaseResponse {
    /**
     * Defaults to false, so a reply without a type-1 record reads as not passed.
     */
    boolean isPass;

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse, com.quariria.key.ble.bean.IBaseProtocol
    public void byte2proto(byte[] bytes, byte answerId, String entityId) throws BleException2 {
        int dataLength = bytes.length;
        if (dataLength <= 0) {
            LogUtils.e(AuthCodeResponse.class, "auth onReceivePack data is Empty");
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        // TLV records: 1-byte type, 2-byte length, value
        int index = 2;
        // A payload of one or two bytes skips the loop, leaving isPass false.
        while (index < dataLength) {
            byte type = bytes[index];
            int index2 = index + 1;
            if (index2 + 2 > dataLength) {
                LogUtils.e(AuthCodeResponse.class, "auth onReceivePack TLV header is truncated");
                throw new BleException2(BleErrorMessages.PARSE_ERROR);
            }
            short len = ByteTools.getShort(bytes, index2);
            // A type-1 record needs at least one value byte because data[0] is read; e.g. type 1
            // with length 0 throws here.
            if (len < 0 || index2 + 2 + len > dataLength || (type == 1 && len < 1)) {
                LogUtils.e(AuthCodeResponse.class, "auth onReceivePack TLV length is invalid: " + len);
                throw new BleException2(BleErrorMessages.PARSE_ERROR);
            }
            byte[] data = new byte[len];
            System.arraycopy(bytes, index2 + 2, data, 0, len);
            // Type byte plus two length bytes plus value: a record of length 2 at index 2 moves
            // index to 7.
            index += len + 3;
            if (type == 1) {
                // Zero means pass and any other first byte fails; a later type-1 record overrides
                // an earlier one.
                setPass(data[0] == 0);
            } else if (type == 2) {
                LogUtils.d(AuthCodeRandomResponse.class, "车端上报的蓝牙版本：" + ByteTools.hexBytes2String(data));
            } else if (type == 3) {
                LogUtils.d(AuthCodeRandomResponse.class, "车端上报的log：" + ByteTools.hexBytes2String(data));
            } else {
                LogUtils.d(AuthCodeRandomResponse.class, "车端31接口上报的扩展数据：" + ByteTools.hexBytes2String(data));
            }
        }
    }

    public boolean isPass() {
        return this.isPass;
    }

    public void setPass(boolean pass) {
        this.isPass = pass;
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse
    public String toString() {
        return new Gson().toJson(this);
    }
}
