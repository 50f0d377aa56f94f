package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.api.DKTAHelper2;
import com.quariria.nokeeu.key.response.ApiResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandInfo;
import com.quariria.nokeeu.key.business.command.annotation.ProtocolBinding;
import com.quariria.nokeeu.key.components.dependence.ble.exception.BleException2;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * @description 自定义密文应答
 **/
@ProtocolBinding(info = @CommandInfo)
public class BleInnerCustomCiphertextResponse extends BleBaseResponse{

    private static final String TAG = "BleInnerCustomCiphertextResponse";
    private byte[] data=null;
    private byte result =0;

    @Override
    public void byte2proto(byte[] data, byte serialId, String randomSN) throws BleException2 {
        // A null array throws NullPointerException here. An empty one is only logged, so data
        // stays null and result stays at its earlier value.
        int len= data.length;
        if(len>0){
            byte[] cmdDataSource=new byte[len];
            System.arraycopy(data, 0, cmdDataSource, 0, len);
            try {
                // Any exception from this call or the cast below is caught and logged. Failure
                // never reaches the caller, and result is left as it was.
                ApiResponse apiResponse = DKTAHelper2.getInstance().processKeyData(randomSN,cmdDataSource);
                if (apiResponse.isSuccess()) {
                    byte[] result = (byte[])apiResponse.getData();
                    setData(result);
                    LogUtils.e(TAG, "parse result success : " + ByteTools
                        .hexBytes2String(getData()));
                    parseResult();
                } else {
                    LogUtils.e(TAG, "parse result failed ：" + apiResponse.toString());
                }
            } catch (Exception e){
                LogUtils.e(TAG,"parse result error : " + e.toString());
            }
        } else {
            LogUtils.e(TAG,"onReceivePack data is Empty");
        }
    }

    /**
     * 解析数据
     */
    private void parseResult(){
        // The result is fixed at -13 whatever the returned bytes hold. The bytes are only kept in
        // data.
        setResult((byte) -13);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public long getResult() {
        // The byte is sign-extended, so -13 reads back as -13L, not 243.
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }
}
