/*
 * Parses a received payload into an auth-code-required flag, a power-model flag and a random byte
 * array. byte2proto rejects an empty array, then walks type-length-value records from offset 2 to
 * the end of the array. It throws PARSE_ERROR on any record whose header or value would run past
 * the array. The getters then expose whatever the last matching records set, and toString
 * serializes the whole object with Gson.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

@ProtocolBinding(info = @CommandInfo(flag = 1, type = 1, code = 48))
public class AuthCodeRandomResponse extends BleBaseResponse {
    /**
     * Stays null when no type-2 record arrives.
     */
    private byte[] randomData = null;
    boolean isNeedAuthCode;
    boolean isPowerModel;

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse, com.quariria.key.ble.bean.IBaseProtocol
    public void byte2proto(byte[] bytes, byte answerId, String entityId) throws BleException2 {
        int dataLength = bytes.length;
        if (dataLength <= 0) {
            LogUtils.e(AuthCodeRandomResponse.class, "auth onReceivePack data is Empty");
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        // TLV records: 1-byte type, 2-byte length, value
        int index = 2;
        // Offset 2 skips the first two payload bytes, so a payload of one or two bytes never
        // enters the loop and leaves every field at its default without error.
        while (index < dataLength) {
            byte type = bytes[index];
            int index2 = index + 1;
            // The two length bytes after the type byte must exist; e.g. for a 4-byte payload the
            // type is at 2 and index2 is 3, and 3+2 > 4 throws.
            if (index2 + 2 > dataLength) {
                LogUtils.e(AuthCodeRandomResponse.class, "auth onReceivePack TLV header is truncated");
                throw new BleException2(BleErrorMessages.PARSE_ERROR);
            }
            short len = ByteTools.getShort(bytes, index2);
            // Rejects negative lengths and values that would run past the end; a type-1 record
            // must carry at least one byte because data[0] is read below.
            if (len < 0 || index2 + 2 + len > dataLength || (type == 1 && len < 1)) {
                LogUtils.e(AuthCodeRandomResponse.class, "auth onReceivePack TLV length is invalid: " + len);
                throw new BleException2(BleErrorMessages.PARSE_ERROR);
            }
            byte[] data = new byte[len];
            System.arraycopy(bytes, index2 + 2, data, 0, len);
            // Skips the type byte, the two length bytes and the value: a 1-byte record at index 2
            // moves index to 6.
            index += len + 3;
            if (type == 1) {
                int intData = ByteTools.byteToInt(data[0]);
                // Value 1 means an auth code is needed; 194 sets power model but leaves
                // isNeedAuthCode as an earlier record or the default false left it; any other
                // value clears both flags.
                if (intData == 1) {
                    setNeedAuthCode(true);
                    setPowerModel(false);
                } else if (intData == 194) {
                    setPowerModel(true);
                } else {
                    setNeedAuthCode(false);
                    setPowerModel(false);
                }
            } else if (type == 2) {
                // Keeps the extracted array itself; a later type-2 record replaces it.
                setRandomData(data);
            } else {
                // Other types are logged in hex and skipped, so parsing continues with the next
                // record.
                LogUtils.d(AuthCodeRandomResponse.class, "车端30接口上报的扩展数据：" + ByteTools.hexBytes2String(data));
            }
        }
    }

    public byte[] getRandomData() {
        return this.randomData;
    }

    public void setRandomData(byte[] randomData) {
        this.randomData = randomData;
    }

    public boolean isNeedAuthCode() {
        return this.isNeedAuthCode;
    }

    public void setNeedAuthCode(boolean needAuthCode) {
        this.isNeedAuthCode = needAuthCode;
    }

    public boolean isPowerModel() {
        return this.isPowerModel;
    }

    public void setPowerModel(boolean powerModel) {
        this.isPowerModel = powerModel;
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse
    public String toString() {
        return new Gson().toJson(this);
    }
}
