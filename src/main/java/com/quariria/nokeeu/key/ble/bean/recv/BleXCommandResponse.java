/*
 * Decodes the vehicle's reply to a vehicle-control command. After the base response decode, it
 * cuts off a 2-byte header and keeps top-level error and unsupported-result bodies as raw bytes.
 * Any other body goes with the VIN to DKTAHelper.parseCmd, and the parsed bytes are stored in data
 * for getData. Failures surface as BleBizException code 301 when there is no body and 302 when
 * parsing fails.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * <p>
 * 描述：车控指令响应消息
 */
@CommandProtocol(description = "车控指令响应体",
        gattProtocolArray = @GattProtocol(messageId = (byte) 0x90))
public class BleXCommandResponse extends BleBaseResponse {
    /**
     * 数据体
     */
    private byte[] data = new byte[0];
    private static final String TAG = "BleXCommandResponse";

    @Override
    public void byte2proto(byte[] data, int offset, String vin) throws BleBizException {
        super.byte2proto(data, offset, vin);
        // 跳过 2 字节的消息头
        int bodyOffset = offset + 2;
        // For example, a 10-byte array with offset 0 gives bodyOffset = 2 and dataLen = 8.
        int dataLen = data.length - bodyOffset;
        // A message made only of header bytes has no body and is rejected before any copy. A
        // shorter message makes dataLen negative and is rejected the same way, so the arraycopy
        // below never gets a negative length.
        if (dataLen <= 0) {
            LogUtils.e(TAG, "onReceivePack data is Empty");
            throw new BleBizException(301);
        }

        byte[] vehicleCiphertext = new byte[dataLen];
        System.arraycopy(data, bodyOffset, vehicleCiphertext, 0, vehicleCiphertext.length);

        // Both raw-keep checks from the base class run before parsing, so such bodies never reach
        // parseCmd and getData returns them exactly as received.
        if (isTopLevelError(vehicleCiphertext)) {
            // 顶级错误码，原样保存
            this.data = vehicleCiphertext;
            return;
        }

        if (isUnsupportedUri(vehicleCiphertext)) {
            // 不支持的车控结果，原样保存
            this.data = vehicleCiphertext;
            return;
        }

        LogUtils.i(TAG, new StringBuilder().append("to parse data = ").append(ByteTools.hexBytes2String(vehicleCiphertext)).toString());
        // 解析完整车控结果
        TAResult taResult = DKTAHelper.getInstance().parseCmd(vin, vehicleCiphertext);
        // On parse failure the exception message carries the TAResult description, and data keeps
        // whatever value it held before this call.
        if (!taResult.isSuccess()) {
            LogUtils.e(TAG, new StringBuilder().append("parse err : ").append(ByteTools.hexBytes2String(vehicleCiphertext)).toString());
            throw new BleBizException(302, new StringBuilder().append("parse vehicle command error : ").append(taResult.getDescription()).toString());
        }
        this.data = (byte[]) taResult.getResData();
        LogUtils.i(TAG, new StringBuilder().append("parse result : ").append(ByteTools.hexBytes2String(this.data)).toString());
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
