/*
 * Holds the raw payload of a received plaintext frame. byte2proto lets the base class process the
 * frame, copies every byte after the two that follow offset into data, and parseResult then sets
 * result. An empty payload is only logged, leaving data null and result 0, and no exception is
 * thrown. The bytes are stored exactly as received, with no decryption step.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(
        description = "对外明文自定义通道，一问一答，暴露给App使用",
        gattProtocolArray = {@GattProtocol(messageId = (byte) 0x90)}
)
public class BleCustomPlaintextResponse extends BleBaseResponse {
    private static final String TAG = "BleInnerCustomPlaintextResponse";
    private byte[] data = null;
    private byte action = 0;
    private byte result = 0;

    public BleCustomPlaintextResponse() {
    }

    @Override
    public void byte2proto(byte[] datas, int offset, String componentId) throws BleBizException {
        super.byte2proto(datas, offset, componentId);

        // The payload begins two bytes past offset; with a 6-byte frame and offset 0 it is bytes 2
        // to 5, length 4.
        int startLoc = 1 + 1 + offset;// lv中的v的offset

        //lv内容 - TLV中的T 数据内容clear_data前面两个字节占 lv
        int length = datas.length - startLoc - 0;

        if (length > 0) {
            // 数据内容
            byte[] temp = new byte[length];
            System.arraycopy(datas, startLoc, temp, 0, length);

            try {
                setData(temp);
                parseResult();
            } catch (Exception e) { // 所有异常呢，都是失败
                LogUtils.e(TAG, new StringBuilder("parseResult err : ").append(ByteTools.hexBytes2String(temp)).toString());
            }

            // Runs whether or not the try block failed, logging whatever data holds at that point.
            LogUtils.i(TAG, new StringBuilder("parseResult data").append(ByteTools.hexBytes2String(data)).toString());
        } else {
            //lv内容为空/lv异常
            LogUtils.e(TAG, "onReceivePack data is Empty");
        }
    }

    private void parseResult() {
        // result is set to the fixed value -13 once a non-empty payload has been stored; the
        // payload's contents are not examined.
        setResult((byte) -13);
    }


    public byte getAction() {
        return action;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public byte getResult() {
        return result;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setResult(byte result) {
        this.result = result;
    }
}
