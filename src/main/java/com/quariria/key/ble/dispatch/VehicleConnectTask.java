/*
 * Holds two separate jobs. A static call builds a fixed connection configuration for a vehicle,
 * saves it as JSON in preferences and starts the connection. The Runnable parses one
 * type-length-value debug record and hands its type and value bytes to DebugLogManager. The
 * Runnable reads only the array given to its constructor, so with the no-argument constructor data
 * stays null and run does nothing.
 */
package com.quariria.key.ble.dispatch;

import com.google.gson.Gson;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.VehicleConnectConfig;
import com.quariria.key.debuglog.DebugLogManager;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.tools.SPHelper;

/**
 * 解析调试信息数据 (类型 + 长度 + 数据) 并交给 DebugLogManager;
 * connectVehicle 以固定的连接配置连接车辆
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public final class VehicleConnectTask implements Runnable {
    private byte[] data;

    public VehicleConnectTask(byte[] data) {
        this.data = data;
    }

    // Returns whatever the vehicle's connector returns from connect. The JSON that is logged is
    // also stored under a key made of a fixed prefix plus the vehicle id, so each vehicle keeps
    // only its most recent configuration.
    public static int connectVehicle(final String vehicleId) {
        VehicleConnectConfig connectConfig = new VehicleConnectConfig()
                .setBleNamePrefix("LEX")
                .setBleMtuSize(203)
                .setSupportDirectConnect(true)
                .setBleAdvertisingType(2)
                .setBleLocationType(3)
                .setRtcCalibrateType(3);

        QuaririaVehicleProperty quaririaVehicleProperty = new QuaririaVehicleProperty()
                .setVehicleId(vehicleId)
                .setDestBleName(DataConversionCenter.getBleName(vehicleId))
                .setConnectConfig(connectConfig);

        String configJson = new Gson().toJson(quaririaVehicleProperty);
        LogUtils.i("VehicleConnectBusiness", "will connect vehicle config ：" + configJson);

        SPHelper.getIns(ContextCache.getInstance().getAppContext()).setValue("last_connect_confit_flat" + vehicleId, configJson);

        // The object from getOrCreate is cast to VehicleConnector, so any other type there throws
        // ClassCastException to the caller.
        return ((VehicleConnector) VehicleConnectManager2
                .getInstance()
                .getOrCreate(vehicleId))
                .connect(quaririaVehicleProperty);
    }


    @Override
    public final void run() {

        byte[] rawData = data;

        // A record needs at least a type byte, a length byte and one more byte; null or shorter
        // arrays are ignored without logging.
        if (rawData != null && rawData.length >= 3) {
            byte typeByte = rawData[0];
            int lengthByte = ByteTools.byteToInt(rawData[1]);

            // The declared length is clamped to the bytes actually present after the two-byte
            // header. For example, a 5-byte array declaring length 10 gives a 3-byte value copied
            // from offset 2.
            if (lengthByte > rawData.length - 2) {
                lengthByte = rawData.length - 2;
            }

            byte[] valueData = new byte[lengthByte];

            System.arraycopy(rawData, 2, valueData, 0, valueData.length);

            DebugLogManager.getInstance().dispatchDebugLog(typeByte, valueData);
        }
    }

    public VehicleConnectTask() {
    }
}
