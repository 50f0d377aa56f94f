/*
 * Static logging hooks for connection and key-status events; logBleConnectSuccess records a
 * session execute event for the given physical key through AnalyticsHelper.
 */
package com.quariria.key.util;

import com.quariria.key.components.dependence.analytics.helper.AnalyticsHelper;
import com.quariria.key.exception.QuaririaException;

public class AresLog {
    public static void logConnectSuccess(String vin, String id, long elapsedTime) {
    }
    public static void logConnectFail(String vin, QuaririaException exception) {
    }

    public static void logBleConnectSuccess(String currentPhysicalKey){
        AnalyticsHelper.getInstance().addSessionExecuteEvent("001014004", currentPhysicalKey, "1", "", "蓝牙链路连接成功，且配对成功");
    }

    public static void logKeyStatus(String vin, boolean isToSendBroadcast, QuaririaException exception) {
    }
}
