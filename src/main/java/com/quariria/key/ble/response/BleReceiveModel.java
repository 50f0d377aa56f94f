/*
 * Holds the reassembly state for one incoming message. BleDataReceiver writes these
 * package-private fields while frames arrive. toString masks the vehicle ID and appends the hex of
 * every stored frame, headers included.
 */
package com.quariria.key.ble.response;

import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DKString;

import java.util.ArrayList;

/**
 * 用于数据的分包接收。
 */
public final class BleReceiveModel {//接收的数据分包的数据模型

    String vehicleId = "";
    short msgSerialCode = 0;//流水号
    /**
     * Whole raw frames in arrival order, each still carrying its 16-byte header.
     */
    ArrayList<ReceiveChunk> dataList = new ArrayList();//分包的数据
    /**
     * Sum of the payload lengths declared in the headers, not a count of the bytes actually
     * stored.
     */
    long receivedLen = 0;//已经接受的数据长度
    /**
     * Stays 0 until the final frame sets it to offset plus length.
     */
    long allLen = 0;//总数据长度

    @Override
    public final String toString() {
        return "BleReceiveModel{" +
                "vehicleId = " + DKString.captchaString(vehicleId) +
                ", msgSerialCode = " + msgSerialCode +
                ", dataList=" + getDataHex() +
                ", allLen=" + allLen +
                '}';
    }

    private String getDataHex() {
        StringBuilder hex = new StringBuilder();
        // Null frames are skipped rather than failing, so the description can always be built.
        if (dataList != null) {
            for (ReceiveChunk chunk: dataList) {
                if (chunk != null && chunk.data != null) {
                    hex.append(ByteTools.hexBytes2String(chunk.data));
                }
            }
        }
        return hex.toString();
    }
}
