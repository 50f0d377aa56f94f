/*
 * Decrypts the automatic-parking update reply and reads action, result and reason bytes whose
 * layout depends on the GATT version. byte2proto lets the base class parse first, skips two bytes,
 * decrypts the rest with DKTAHelper.pkiDecrypt and stores it. It then calls parseResult, which
 * picks the version-1 layout or the other layout from SDKConfigManager.getGattVersion. Empty
 * payloads, decrypt failures and parse exceptions are passed to onProtocolParseError instead of
 * being thrown here.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(
        description = "自动泊车更新响应体",
        gattProtocolArray = {@GattProtocol(messageId = -112)})
public class BlePKIAutoParkingUpdateResponse extends BleBaseResponse {

    private byte[] data = null;
    // All three stay 0 until parseResult reads at least three decrypted bytes.
    private byte action = 0;
    private byte result = 0;
    private byte reason = 0;


    // For any GATT version other than 1, bytes 0, 1 and 2 map to action, result and reason; for
    // example, 02 00 07 gives action 2, result 0 and reason 7.
    private void parseResult() {
        LogUtils.d(this, new StringBuilder("自动泊车返回结果:").append(ByteTools.hexBytes2String(getData())).toString());
        if (SDKConfigManager.getGattVersion() == 1) {
            parseResultV1();
        } else {
            if (getData().length < 3) {
                LogUtils.e(this, "返回结果长度小于3，有可能是非标准数据");
                return;
            }

            setAction(getData()[0]);

            setResult(getData()[1]);
            setReason(getData()[2]);
        }
    }

    // Version 1 reads only bytes 0 and 1 and forces reason to 0, yet still requires three bytes;
    // with fewer, all three fields keep their earlier values.
    private void parseResultV1() {
        if (getData().length < 3) {
            LogUtils.e(this, "返回结果长度小于3，有可能是非标准数据");
            return;
        }

        setAction(getData()[0]);

        setResult(getData()[1]);
        setReason((byte) 0);
    }

    private void setReason(byte reason) {
        this.reason = reason;
    }

    @Override
    public void byte2proto(byte[] source, int offset, String pkiCipherText) throws BleBizException {
        //先解析基类属性
        super.byte2proto(source, offset, pkiCipherText);
        int attributeLen;
        int dataLength;
        //解析attribute
        offset += 2;
        attributeLen = 0;
        //ISE回复的数据
        dataLength = source.length - offset - attributeLen;
        if (dataLength > 0) {
            byte[] data = new byte[dataLength];
            System.arraycopy(source, offset, data, 0, dataLength);
            TAResult taResult = DKTAHelper.getInstance().pkiDecrypt(pkiCipherText, data);
            LogUtils.i(this, new StringBuilder("data : BlePKIAutoParkingUpdateResponse : ").append(taResult.isSuccess()).toString());
            if (taResult.isSuccess()) {
                // A null or non-array TA result throws in the cast or in parseResult and is
                // reported through onProtocolParseError.
                try {
                    setData((byte[]) taResult.getResData());
                    parseResult();
                } catch (Exception e) {
                    onProtocolParseError("parseResult error");
                }
            } else {
                onProtocolParseError("parseCmd not success");
            }
        } else {
            LogUtils.e(this, "BlePKIAutoParkingUpdateResponse onReceivePack data is Empty");
            onProtocolParseError("onReceivePack data is Empty");
        }
    }


    public byte getAction() {
        return action;
    }

    public byte[] getData() {
        return data;
    }

    public byte getReason() {
        return reason;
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
