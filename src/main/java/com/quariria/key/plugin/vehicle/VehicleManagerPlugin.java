/*
 * Static entry point that turns raw vehicle status bytes into a VehicleStatusInfo or a list of
 * warning item ids. Each call builds a new CustomVehicleStatusInfoTransfer through getTransfer and
 * passes the bytes to it unchanged.
 */
package com.quariria.key.plugin.vehicle;

import com.quariria.key.config.vehicle.VehicleStatusInfo;

import java.util.ArrayList;

/**
 * 车身信息实体转换插件
 */
public class VehicleManagerPlugin {

    /**
     * 返回具体的车身信息解析类
     *
     * @return 返回具体的车身信息解析类
     */
    private static VehicleStatusInfoTransfer getTransfer() {
        // 请务必实现 VehicleStatusInfoTransfer 接口
        return new CustomVehicleStatusInfoTransfer();
    }

    public static VehicleStatusInfo getVehicleStatusInfo(byte[] bytes) {
        return getTransfer().onTransfer(bytes);
    }

    public static ArrayList<Integer> getWarnItemList(byte[] bytes) {
        return getTransfer().getWarnItemList(bytes);
    }
}
