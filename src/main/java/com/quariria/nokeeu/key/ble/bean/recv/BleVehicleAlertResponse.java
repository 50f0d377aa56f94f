/*
 * Keeps an alert event's body as received, passed through ByteTools.cloneBytes, instead of
 * decrypting it with parseCmd as the parent does; the rolling code goes unused.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.tools.ByteTools;

@CommandProtocol(description = "Alert信息响应体")
public class BleVehicleAlertResponse extends BleVehicleEventResponse {

    protected static final String TAG = "BleVehicleAlertResponse";

    @Override
    protected void onDisposeData(String rollingCode, byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }
}
