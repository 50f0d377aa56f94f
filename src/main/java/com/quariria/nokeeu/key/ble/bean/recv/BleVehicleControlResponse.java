/*
 * Decodes vehicle-control replies into action, result and reason. byte2proto drops two bytes after
 * beganIndex and hands the body to parseBodyData. parseBodyData screens for top-level or protocol
 * errors depending on whether the uri is a compat command, decrypts with DKTAHelper.parseCmd and
 * lets parseResult read the first three bytes. Every error path goes through parseErrorResult,
 * which fixes result at 3 and puts the error byte in reason.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.ProtocolHelper;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(description = "车控指令响应体", gattProtocolArray = {
        @GattProtocol(messageId = -112)
})
public class BleVehicleControlResponse extends BleBaseResponse {
    private final static String TAG = "BleVehicleControlResponse";

    // Starts as an empty array so parseErrorResult can read its length before any payload has been
    // decrypted, which yields action 0.
    private byte[] data = new byte[0];

    private byte action = 0;

    private byte result = 0;
    private byte reason = 0;

    public BleVehicleControlResponse() {
        super();
    }

    private boolean isCompatCommand() {
        return ProtocolHelper.isCompatCommandProtocol(this.uri);
    }

    private boolean isProtocolError(byte[] datas) {
        if (isCompatCommand()) {
            return false;
        }
        int errorIndex = 0;
        return ProtocolHelper.isProtocolError(datas[errorIndex]);
    }

    private void parseBodyData(byte[] data, String rollingCode) {
        // Compat commands keep the whole body, including byte 0, which non-compat bodies screen
        // and strip. They take their error code from byte 2 when isTopLevelError fires.
        if (isCompatCommand()) {
            if (this.isTopLevelError(data)) {
                byte errorIndex = 2;
                parseErrorResult(data[errorIndex]);
                return;
            }
        } else {
            //如果是协议异常错误.
            if (this.isProtocolError(data)) {
                //解析错误信息
                parseErrorResult(data[0]);
                return;
            } else {
                // A first byte that is not a protocol error is removed before decryption; for
                // example, a 10-byte body leaves 9 bytes for parseCmd.
                byte[] body = new byte[data.length - 1];
                System.arraycopy(data, 1, body, 0, body.length);
                data = body;
            }
        }

        LogUtils.i(TAG, "to parse result = " + ByteTools.hexBytes2String(data));
        TAResult taResult = DKTAHelper.getInstance().parseCmd(rollingCode, data);
        LogUtils.i(TAG, "parse result = " + taResult.toString());
        if (taResult.isSuccess()) {
            this.setData((byte[]) taResult.getResData());
            this.parseResult();
            LogUtils.i(TAG, "data:" + TAG + ": " + ByteTools.hexBytes2String(this.data));
        } else {
            LogUtils.e(TAG, "data:" + TAG + " err : " + ByteTools.hexBytes2String(data));
            // -18 is the reason used for each local failure in this class: decryption failure, a
            // payload under six bytes, or an empty body.
            parseErrorResult((byte) -18);
        }
    }

    /**
     * <p>解析错误</p>
     */
    private void parseErrorResult(byte errorCode) {
        LogUtils.d(TAG, "parseErrorResult");
        // Action comes from the decrypted payload when one exists. On paths that fail before
        // decryption it reads the stored array, which is still the empty initial array and gives
        // 0, unless setData was called earlier.
        this.setAction(getData().length != 0 ? getData()[0] : (byte) 0);
        this.setResult((byte) 3);
        this.setReason(errorCode);
    }

    /**
     * <p>解析车控指令返回结果</p>
     */
    private void parseResult() {
        LogUtils.d(TAG, ByteTools.hexBytes2String(this.getData()));
        // Fewer than six bytes count as malformed even though only three are read; the action then
        // still comes from byte 0 of the short payload.
        if (this.getData().length < 6) {
            parseErrorResult((byte) -18);
            return;
        }

        this.setAction(this.getData()[0]);
        this.setResult(this.getData()[1]);
        this.setReason(this.getData()[2]);
    }


    public byte[] getData() {
        return data;
    }

    @Override
    public void byte2proto(byte[] data, int beganIndex, String rollingCode) throws BleBizException {
        super.byte2proto(data, beganIndex, rollingCode);

        // 跳过前2字节
        int lastIndex = data.length - (beganIndex + 2);
        if (lastIndex > 0) {
            byte[] mData = new byte[lastIndex];
            System.arraycopy(data, beganIndex + 2, mData, 0, lastIndex);
            this.parseBodyData(mData, rollingCode);
        } else {
            LogUtils.e(TAG, "CtrlVehicleProto onReceivePack data is Empty");
            parseErrorResult((byte) -18);
        }
    }

    /**
     * <p>操作指令</p>
     */
    public byte getAction() {
        return action;
    }

    /**
     * <p>操作结果</p>
     */
    @Override
    public byte getResult() {
        return result;
    }

    /**
     * <p>原因码</p>
     */
    public byte getReason() {
        return reason;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setReason(byte reason) {
        this.reason = reason;
    }

    public void setResult(byte result) {
        this.result = result;
    }

}
