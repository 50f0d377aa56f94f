/*
 * Sends a custom vehicle event built from an XVehicleTransmission. The data goes out unencrypted,
 * with the transmission's URI added in front by withUri. The constructor validates the
 * transmission and copies its serial number, URI and data into protected fields that
 * BleXCommandRequest reuses.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.recv.BleXCommandResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.key.xplan.bean.XVehicleTransmission;

/**
 * <p> 无响应事件指令 </p>
 *
 */
@CommandProtocol(
    description = "无响应事件指令",
    responseClass = BleXCommandResponse.class
)
public class BleXEventRequest extends BleBaseRequest {
    protected String vin;
    protected byte[] commandUri;
    protected byte[] commandData;
    
    public BleXEventRequest(XVehicleTransmission transmission) {
        // Throws IllegalArgumentException when isValid is false, and nothing is copied in that
        // case.
        if (!transmission.isValid()) {
            throw new IllegalArgumentException("指令传参不合法");
        }
        this.vin = transmission.getSn();
        this.commandUri = transmission.getUri();
        this.commandData = transmission.getData();
    }
    
    @Override
    public byte[] getMessageUri() {
        return commandUri;
    }
    
    @Override
    public byte[] proto2byte() {
        super.proto2byte();
        // Makes no DKTAHelper call: the raw command data is framed as given.
        return withUri(commandData);
    }
    
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    
    @Override
    public void byte2proto(byte[] data, int offset, String vin) {
    }
    
    @Override
    public int getMessageType() {
        // BleXCommandRequest overrides this to return 0.
        return 1;
    }
}
