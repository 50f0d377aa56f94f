/*
 * Splits a received RTC reply, bound to code 36, into a random part and a time part, both kept as
 * hex strings. byte2proto throws PARSE_ERROR on an empty payload or one under 24 bytes, and
 * otherwise fills both fields. isSuccess reports whether both came out non-empty. The setters are
 * private, so only byte2proto fills the fields.
 */
package com.quariria.key.ble.bean.recv;

import com.google.gson.Gson;
import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.util.TextUtils;

@ProtocolBinding(info = @CommandInfo(code = 36))
public class BleGetRTCRandomResponse extends BleBaseResponse {
    private String random;
    private String time;

    public String getRandom() {
        return this.random;
    }

    private void setRandom(String random) {
        this.random = random;
    }

    public String getTime() {
        return this.time;
    }

    private void setTime(String time) {
        this.time = time;
    }

    public boolean isSuccess() {
        return TextUtils.isNotEmpty(getRandom()) && TextUtils.isNotEmpty(getTime());
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse, com.quariria.key.ble.bean.IBaseProtocol
    public void byte2proto(byte[] bytes, byte answerId, String entityId) throws BleException2 {
        int dataLength = bytes.length;
        if (dataLength <= 0) {
            LogUtils.e(BleGetRTCRandomResponse.class, "获取RTC数据为空");
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        byte[] response = new byte[dataLength];
        System.arraycopy(bytes, 0, response, 0, dataLength);
        String data = ByteTools.hexBytes2String(response);
        // The check counts bytes, not hex characters; e.g. a 23-byte reply is rejected even though
        // it holds a full 8-byte random.
        if (dataLength < 24) {
            LogUtils.e(BleGetRTCRandomResponse.class, "获取RTC数据中没有完整的随机数：" + data);
            throw new BleException2(BleErrorMessages.PARSE_ERROR);
        }
        // first 8 bytes (16 hex chars) are the random, the rest is the time
        setRandom(data.substring(0, 16));
        // Everything after the random becomes the time, so a 24-byte reply gives 16 bytes of time
        // and longer replies give more.
        setTime(data.substring(16));
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override // com.quariria.key.ble.bean.recv.BleBaseResponse
    public byte[] proto2byte() {
        return new byte[0];
    }
}
