/*
 * Builds the outgoing BLE identity-authentication request with message id 0x03. Its replies are
 * decoded by BleTrustKeyAuthResponse. proto2byte asks the DKTAHelper singleton to package either
 * active or passive authentication for the vin. It wraps the resulting bytes with withUri. Nothing
 * is parsed on this side, and every send uses a fixed 5-second timeout.
 */
package com.quariria.key.xplan.ble.request;

import com.google.gson.Gson;
import com.quariria.key.ble.bean.send.BleBaseRequest;
import com.quariria.key.business.command.annotation.CommandProtocol;
import com.quariria.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.key.xplan.ble.response.BleTrustKeyAuthResponse;

@CommandProtocol(description = "身份认证请求",
        gattProtocolArray = { @GattProtocol(messageId = 0x03) },
        responseClass = BleTrustKeyAuthResponse.class)
public class BleTrustKeyAuthRequest extends BleBaseRequest {

    private String vin = "";
    // 2 selects active authentication. Any other value makes proto2byte package a passive-auth
    // reply instead.
    private int type = 2;//身份认证方式  2-主动身份认证； 其他-被动身份认证

    public int getType() {
        return type;
    }

    private String getVin() {
        return vin;
    }

    @Override
    public byte[] proto2byte() {
        super.proto2byte();
        // If packaging fails, this empty array, not null, is what withUri receives. The request
        // still goes out, with no auth body.
        byte[] result = new byte[0];
        //身份认证
        if (getType() == 2) {
            TAResult packageResult = DKTAHelper.getInstance().packageIdentityAuth(getVin());
            if (packageResult.isSuccess()) {
                // Assumes TAResult carries a byte[] on success. Any other type throws
                // ClassCastException here.
                result = (byte[]) packageResult.getResData();
            }
        } else {
            //响应被动认证
            TAResult packageResult = DKTAHelper.getInstance().packagePassiveAuth(getVin());
            if (packageResult.isSuccess()) {
                result = (byte[]) packageResult.getResData();
            }
        }
        return withUri(result);
    }

    @Override
    public void byte2proto(byte[] data, int data_start_index, String payload) {
    }

    @Override
    public long getTimeoutMillisecond() {
        // The same timeout applies to both active and passive requests.
        return 5000L;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override public String toString() {
        return new Gson().toJson(this);
    }
}
