/*
 * Samples calls using a static counter and a step read from Dharma.
 */
package com.quariria.key.components.dependence.analytics.business;

import com.quariria.key.components.dependence.dharma.Dharma;

public class VehicleStatusAnalytics {
    private static long serialCode;

    /**
     * 获取序列码
     */
    private static long getSerialCode() {
        // The reset keeps ++ from overflowing: at Long.MAX_VALUE the next result is 1.
        if (serialCode >= Long.MAX_VALUE) {
            serialCode = 0;
        }
        return ++serialCode;
    }

    /**
     * 判断车辆状态步长  取模
     */
    private static boolean needUpload(){
        return  getSerialCode() % Dharma.getInstance().getVehicleStatusStep() == 0;
    }

    /**
     * 是否上传车状态信息
     */
    public static void uploadVehicleStatus(String taskId) {
        // needUpload is evaluated only when the switch is open, so the counter advances only then.
        if(Dharma.getInstance().isVehicleStatusCollectSwitchOpen() && needUpload()){
        }
    }
}
