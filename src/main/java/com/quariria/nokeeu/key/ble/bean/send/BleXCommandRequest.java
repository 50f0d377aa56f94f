/*
 * Extends the event request into a command that expects a BleXCommandResponse. The payload is
 * encrypted for the VIN through DKTAHelper.packageCmd before withUri adds the command URI. The
 * timeout is taken from the transmission at construction. The parent constructor validates the
 * transmission and fills vin, commandUri and commandData, and this class reads those fields
 * directly.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.recv.BleXCommandResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.xplan.bean.XVehicleTransmission;

/**
 * <p> 自定义指令 </p>
 *
 */
@CommandProtocol(
    description = "自定义指令",
    responseClass = BleXCommandResponse.class
)
public class BleXCommandRequest extends BleXEventRequest {
    private static final String TAG = "BleXCommandRequest";
    
    /**
     * 命令超时时长
     */
    private long timeoutMillisecond = 0L;
    
    public BleXCommandRequest(XVehicleTransmission transmission) {
        super(transmission);
        // Copies the transmission's timeout; a later setTimeoutMillisecond call can replace it.
        setTimeoutMillisecond(transmission.getTimeoutMillisecond());
    }
    
    @Override
    public byte[] getMessageUri() {
        return commandUri;
    }
    
    @Override
    public long getTimeoutMillisecond() {
        return timeoutMillisecond;
    }
    
    @Override
    public byte[] proto2byte() {
        super.proto2byte();
        
        byte[] secret = new byte[0];
        // When ByteTools.isNotEmpty rejects the data, encryption is skipped and only the URI is
        // sent, with an empty payload.
        if (ByteTools.isNotEmpty(commandData)) {
            TAResult result = DKTAHelper.getInstance().packageCmd(vin, commandData);
            if (result.isSuccess()) {
                secret = (byte[]) result.getResData();
            } else {
                // Unlike BleVehicleControlRequest, a packaging failure is only logged; secret
                // stays empty and the request is still built with the URI alone.
                LogUtils.e(TAG, "packageCmd fail" + result.getDescription());
            }
        }
        return withUri(secret);
    }
    
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    
    /**
     * 设置该命令超时时长，默认为0L，单位为毫秒
     */
    public BleXCommandRequest setTimeoutMillisecond(long timeoutMillisecond) {
        this.timeoutMillisecond = timeoutMillisecond;
        return this;
    }
    
    @Override
    public void byte2proto(byte[] data, int offset, String vin) {
    }
    
    @Override
    public int getMessageType() {
        // Returns 0 where the parent returns 1, so the two request kinds differ by message type.
        return 0;
    }
}
