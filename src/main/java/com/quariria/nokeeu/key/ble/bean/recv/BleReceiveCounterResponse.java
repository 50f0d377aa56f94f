/*
 * Holds the counter payload carried by message id 67 and forwards it to the vehicle connection
 * listener. byte2proto only runs the base parse and copies every byte after startIndex + 2 into
 * data, with no decryption. onEventNotify later checks the inherited uri against the counter event
 * and, when it matches and data is not empty, passes vin and data to the listener from
 * ConnectGlobalDelegate. vin is never filled by parsing and must come from setVin before the
 * notification.
 */
package com.quariria.nokeeu.key.ble.bean.recv;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.ConnectGlobalDelegate;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.xplan.tool.DByteTool;
import com.quariria.nokeeu.key.xplan.transport.XEventURI;

/**
 * 同步计数器指令响应体
 */
@CommandProtocol(description = "车辆信息响应体",
        gattProtocolArray = @GattProtocol(messageId = 67))
public class BleReceiveCounterResponse extends BleBaseResponse {
    private String vin;
    private byte[] data = null;
    @Override
    public void byte2proto(byte[] byteArray, int startIndex, String crk) throws BleBizException {
        super.byte2proto(byteArray, startIndex, crk);
        // startIndex 1 on a 9-byte array copies 6 bytes; an array shorter than startIndex + 2
        // makes the array size negative and the allocation throws.
        int dataIndex = startIndex + 2;
        this.data = new byte[byteArray.length - dataIndex];
        System.arraycopy(byteArray, dataIndex,
                this.data, 0, this.data.length);
    }
    public byte[] getData() {
        return ByteTools.cloneBytes(data);
    }
    public String getVin() {
        return vin;
    }
    public void onEventNotify() {
        byte[] uriBytes = new byte[2];
        LogUtils.d("BleReceiveCounterResponse", "uri = " + ByteTools.hexBytes2String(uriBytes));
        // The inherited uri is written as a short at offset 0 so its two bytes can be compared
        // with the event URI.
        ByteTools.putShort(uriBytes, uri, 0);
        if (XEventURI.BLE_COUNTER_EVENT.equal(uriBytes)) {
            this.notifyReceiveCounter();
        }
    }
    private void notifyReceiveCounter() {
        // Missing or empty data suppresses the callback entirely.
        if (DByteTool.isEmpty(data)) {
            return;
        }
        // The listener receives vin exactly as set, which may still be null.
        ConnectGlobalDelegate.getIns().getVehicleConnectListener().onHandlerReceiveCounter(this.getVin(), this.getData());
    }
    public void setData(byte[] data) {
        this.data = ByteTools.cloneBytes(data);
    }
    public void setVin(String vin) {
        this.vin = vin;
    }
    @Override
    public String toString() {
        // Prints only the data bytes as hex; vin is left out.
        return new StringBuilder().append("BleVehicleInfoResponse {data = ")
                .append(ByteTools.hexBytes2String(data)).append(" }").toString();
    }
    @Override
    public byte[] proto2byte() {
        return new byte[0];
    }
}
