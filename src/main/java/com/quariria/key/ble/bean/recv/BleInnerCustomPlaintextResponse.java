/*
 * Holds a custom plaintext reply. byte2proto copies the received bytes unchanged into data and
 * sets result; there is no call to a decryption helper. The action field is only read and written
 * through its accessors.
 */
package com.quariria.key.ble.bean.recv;

import com.quariria.key.business.command.annotation.CommandInfo;
import com.quariria.key.business.command.annotation.ProtocolBinding;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;

/**
 * @description 自定义明文应答
 **/
@ProtocolBinding(info = @CommandInfo)
public class BleInnerCustomPlaintextResponse extends BleBaseResponse{

    private static final String TAG = "BleInnerCustomPlaintextResponse";
    private byte[] data=null;
    private byte action=0;
    private byte result =0;

    @Override
    public void byte2proto(byte[] data, byte serialId, String randomSN) throws BleException2 {
        // An empty array only logs, so data stays null and result stays 0.
        int len= data.length;
        if(len>0){
            byte[] cmdDataSource=new byte[len];
            System.arraycopy(data, 0, cmdDataSource, 0, len);
            try {
                setData(cmdDataSource);
                parseResult();
            } catch (Exception e){
                LogUtils.e(TAG,"parseResult err : " + ByteTools
                    .hexBytes2String(cmdDataSource));
            }
            // This log sits after the try, so it runs whether or not parseResult succeeded.
            LogUtils.i(TAG,"parseResult data" + ByteTools
                .hexBytes2String(getData()));
        } else {
            LogUtils.e(TAG,"onReceivePack data is Empty");
        }
    }

    /**
     * 解析数据
     */
    private void parseResult(){
        // Result is always set to -13, regardless of the stored bytes.
        setResult((byte) -13);
    }

    public byte getAction() {
        return action;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public long getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }
}
