/*
 * Wraps a plain vehicle-control command for one VIN, encrypts it through DKTAHelper.packageCmd,
 * and adds the message URI with withUri. The URI is chosen per vehicle from XVehicleManager's
 * compat flag. An optional timeout is exposed through ITimeoutProtocol for the code that sends the
 * request. Bad input is rejected at construction, and a packaging failure throws instead of
 * sending an empty payload.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.ITimeoutProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BleVehicleControlResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.nokeeu.key.xplan.vehicle.XVehicleManager;

/**
 * 类名称：BleVehicleControlRequest
 * 类描述：车辆控制指令
 */
@CommandProtocol(
    description = "车控指令",
    responseClass = BleVehicleControlResponse.class
)
public class BleVehicleControlRequest extends BleBaseRequest implements ITimeoutProtocol {
    private static final String TAG = "BleVehicleControlRequest";
    
    private final String vin;
    
    private final byte[] commandData;
    
    /**
     * 命令超时时长
     */
    private long timeoutMillisecond = 0L;
    
    public BleVehicleControlRequest(String vin, byte[] commandData) {
        // Rejects an empty VIN and a null or zero-length command at construction, so proto2byte
        // can rely on both being present.
        if (TextUtils.isEmpty(vin) || commandData == null || commandData.length == 0) {
            throw new IllegalArgumentException("车控指令传参不合法");
        }
        this.vin = vin;
        // Stores the caller's array, not a copy, so later changes to it alter what gets encrypted.
        this.commandData = commandData;
    }
    
    @Override
    public byte[] getMessageUri() {
        // Looks the vehicle up by VIN on each call; a compat vehicle gets URI {0, 4} and any other
        // vehicle gets {0, 64}.
        if (XVehicleManager.getIns().get(vin).isCompatCommand()) {
            return new byte[]{0, 4};
        } else {
            return new byte[]{0, 64};
        }
    }
    
    @Override
    public long getTimeoutMillisecond() {
        // Zero unless setTimeoutMillisecond was called.
        return timeoutMillisecond;
    }
    
    @Override
    public byte[] proto2byte() {
        // The base-class result is discarded; only what the call does on the object matters here.
        super.proto2byte();
        
        TAResult result = DKTAHelper.getInstance().packageCmd(vin, commandData);
        
        byte[] secret = new byte[0];
        // If packaging fails, no payload is built and an exception is thrown.
        if (result.isSuccess()) {
            secret = (byte[]) result.getResData();
        } else {
            throw new IllegalStateException("车控指令打包失败");
        }
        LogUtils.d(TAG, "control command package：\n" +
            "plain：" + ByteTools.hexBytes2String(commandData) + "\n" +
            "secret：" + ByteTools.hexBytes2String(secret));
        // The encrypted bytes go to the base class's withUri, which adds the message URI.
        return withUri(secret);
    }
    
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
    
    @Override
    public void byte2proto(byte[] data, int offset, String vin) {
    
    }
    
    /**
     * Returns this so the timeout can be chained onto the constructor call.
     */
    public BleVehicleControlRequest setTimeoutMillisecond(long timeoutMillisecond) {
        this.timeoutMillisecond = timeoutMillisecond;
        return this;
    }
}
