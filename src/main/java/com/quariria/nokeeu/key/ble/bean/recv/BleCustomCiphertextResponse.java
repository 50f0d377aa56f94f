/*
 * Decrypts the payload of a received frame and keeps the plaintext. byte2proto lets the base class
 * handle the frame first. It then takes every byte after the two that follow offset as ciphertext
 * and passes it with componentId to DKTAHelper.parseCmd. On success the decrypted bytes go to data
 * and parseResult sets result. On failure, on any exception or on an empty payload it only logs,
 * leaving data null and result 0, so callers read getData and getResult after byte2proto instead
 * of relying on an exception.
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
 * Description: 密文自定义通道响应体
 */
@CommandProtocol(
        description = "密文自定义通道，一问一答，暴露给App",
        gattProtocolArray = {@GattProtocol(messageId = (byte) 0x90)}
)
public class BleCustomCiphertextResponse extends BleBaseResponse {
    private static final String TAG = "BleInnerCustomCiphertextResponse";

    private byte[] data = null;
    private byte result = 0;

    @Override
    public void byte2proto(byte[] datas, int offset, String componentId) throws BleBizException {
        super.byte2proto(datas, offset, componentId);

        // The payload starts two bytes past offset and runs to the end of the array; for a 10-byte
        // frame with offset 3 it is bytes 5 to 9, length 5.
        int startLoc = 1 + 1 + offset;// lv中的v的offset

        //lv内容 - TLV中的T 数据内容clear_data前面两个字节占 lv
        int length = datas.length - startLoc - 0;

        if (length > 0) {
            // 数据内容
            byte[] temp = new byte[length];
            System.arraycopy(datas, startLoc, temp, 0, length);

            //temp为密文
            try {
                TAResult taResult = DKTAHelper.getInstance().parseCmd(componentId, temp);
                if (taResult.isSuccess()) {
                    // The response data is cast to byte[]; a failed cast is caught below like any
                    // other exception, so data is only set when decryption succeeded and returned
                    // a byte array.
                    setData(((byte[]) taResult.getResData()));
                    LogUtils.e(TAG, "parse result success : " + ByteTools.hexBytes2String(getData()));
                    parseResult();
                } else {
                    LogUtils.e(TAG, "parse result failed ：" + taResult.toString());
                }
            } catch (Exception e) { // 所有异常呢，都是失败
                LogUtils.e(TAG, new StringBuilder("parse result error : ").append(e.toString()).toString());
            }

        } else {
            //lv内容为空/lv异常
            LogUtils.e(TAG, "onReceivePack data is Empty");
        }
    }

    private void parseResult() {
        // result becomes the fixed value -13 whatever the decrypted bytes contain, and it is
        // reached only after a successful parseCmd.
        setResult((byte) -13);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public byte getResult() {
        return result;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setResult(byte result) {
        this.result = result;
    }
}
