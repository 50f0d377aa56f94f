/*
 * Wraps a vehicle-control command for sending over GATT. The constructor requires a non-empty VIN
 * and command bytes, and proto2byte encrypts the command with DKTAHelper.pkiEncrypt, keyed by that
 * VIN. getTimeoutMillisecond reports the configured timeout, which defaults to 0 unless set
 * through the chainable setter.
 */
package com.quariria.nokeeu.key.ble.bean.send;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.ITimeoutProtocol;
import com.quariria.nokeeu.key.ble.bean.recv.BlePKIVehicleControlResponse;
import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.tools.ByteTools;

/**
 * PKI车控指令
 */

@CommandProtocol(description = "PKI车控指令",
        gattProtocolArray = {@GattProtocol(messageId = 0x04)},
        responseClass = BlePKIVehicleControlResponse.class)
public class BlePKIVehicleControlRequest extends BleBaseRequest implements ITimeoutProtocol {

    /**
     * 发送时是否需要等待（返回数据）的时长
     */
    private long timeoutMillisecond = 0;

    /**
     * 车辆VIN码
     */
    private String vin;

    /**
     * 车控指令
     */
    private byte[] commandData;


    // Throws IllegalArgumentException for a null or empty VIN or command, so proto2byte never
    // works on missing input.
    public BlePKIVehicleControlRequest(String vin, byte[] commandData) {
        if (TextUtils.isEmpty(vin) || commandData == null || commandData.length == 0) {
            throw new IllegalArgumentException("车控指令传参不合法");
        }
        this.vin = vin;
        this.commandData = commandData;
    }

    @Override
    public long getTimeoutMillisecond() {
        return timeoutMillisecond;
    }

    // Returns this, so the timeout can be chained onto construction.
    public BlePKIVehicleControlRequest setTimeoutMillisecond(long timeoutMillisecond) {
        this.timeoutMillisecond = timeoutMillisecond;
        return this;
    }

    @Override
    public byte[] proto2byte() {
        // On encryption failure the result is an empty array. Both the plain and the encrypted
        // bytes are still logged at debug level.
        TAResult<byte[]> vehicleControlCmd = DKTAHelper.getInstance().pkiEncrypt(vin, commandData);
        byte[] data = new byte[0];
        if (vehicleControlCmd.isSuccess()) {
            data = vehicleControlCmd.getResData();
        }
        LogUtils.d(BlePKIVehicleControlRequest.class, new StringBuilder("control command package：\nplain：")
                .append(ByteTools.hexBytes2String(commandData))
                .append("\nsecret：")
                .append(ByteTools.hexBytes2String(data))
                .toString()
        );
        return data;
    }

    @Override
    public void byte2proto(byte[] data, int begin, String transportType) {
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
