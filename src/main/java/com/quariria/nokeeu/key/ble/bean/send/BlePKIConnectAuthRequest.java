/*
 * Sends the authentication data that the TA builds for the VIN through requestAuthWithCert. The
 * payload is nothing but that result; on failure the problem is logged and an empty array is sent.
 * setVin has to be called before proto2byte, otherwise the empty default VIN is used. Resending is
 * turned off through a lazily created resend manager.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.quariria.nokeeu.key.ble.bean.BleResendManager;
import com.quariria.nokeeu.key.ble.bean.BleWholeProtocol;
import com.quariria.nokeeu.key.ble.bean.IResendProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BlePKIConnectAuthResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(
        description = "PKI体系，连接的认证请求",
        gattProtocolArray = {@GattProtocol(messageId = 2)},
        responseClass = BlePKIConnectAuthResponse.class
)
public class BlePKIConnectAuthRequest extends BleBaseRequest implements IResendProtocol {
    //用于密文
    private String vin = "";
    //期望重发对象
    private BleResendManager resendManager = null;

    private String getVin() {
        return vin;
    }

    @Override
    public void byte2proto(byte[] bytes, int keySN, String specifyUriKey) {
    }

    @Override
    public byte[] proto2byte() {
        byte[] requestAuthData = new byte[]{};
        // The whole payload comes from the TA call; this class adds no framing of its own.
        TAResult requestAuthResult = DKTAHelper.getInstance().requestAuthWithCert(getVin());
        if (requestAuthResult.isSuccess()) {
            requestAuthData = (byte[]) requestAuthResult.getResData();
            LogUtils.d(BlePKIConnectAuthRequest.class, new StringBuilder().append("requestAuth:").append(ByteTools.hexBytes2String(requestAuthData)).toString());
        } else {
            LogUtils.e(this, requestAuthResult.toString());
        }
        // Empty when the TA call fails.
        return requestAuthData;
    }

    @Override
    public BleResendManager getResendManager() {
        // Created once per request; its receiveProto does nothing.
        if (resendManager == null) {
            resendManager = new BleResendManager() {
                @Override
                public void receiveProto(BleWholeProtocol proto) {

                }
            };
        }
        // Set on every fetch, so the resend count is zero whenever the manager is returned.
        resendManager.setMaxResendCount(0);
        return resendManager;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
