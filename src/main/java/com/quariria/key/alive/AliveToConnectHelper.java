/*
 * Starts or stops a vehicle's connection for keep-alive and widget callers, and gives up when the
 * vehicle id is empty or InitBusiness2 reports it is not initialised. Both methods look up the
 * vehicle's connector in VehicleConnectManager2 by id. The connect path also loads the stored
 * vehicle property, and calls connect only when that property exists, no connection is active or
 * in progress, and the loaded id matches the requested id ignoring case.
 */
package com.quariria.key.alive;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.key.business.InitBusiness2;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.components.implementation.log.LogUtils;

public class AliveToConnectHelper {
    private static final String TAG = "AliveToConnectHelper";

    /**
     * Returns true when a connection is already up or in progress, or when connect was just
     * issued. Returns false for an empty id, an uninitialised business layer, a missing vehicle
     * property or an id mismatch. The Context argument is not read.
     */
    public static boolean tryToConnect(Context context, String vehicleId) {
        LogUtils.d(TAG, "from keep alive connect:" + vehicleId);
        if (TextUtils.isEmpty(vehicleId)) {
            return false;
        }
        if(!InitBusiness2.isInited()) {
            LogUtils.d(TAG, "not init , keepAlive  cant connect");
            return false;
        }
        VehicleConnector connector = VehicleConnectManager2.getInstance()
                .getConnector(vehicleId);
        QuaririaVehicleProperty vehicle = connector.loadVehicleProperty(vehicleId);
        if (vehicle == null) {
            LogUtils.d(TAG, "data exception cant connect");
            return false;
        }

        LogUtils.d(TAG,
                "keep alive connect vehicle："
                        + new Gson().toJson(vehicle));

        // An active or in-progress connection counts as success, so a second connect is not
        // started for the same vehicle.
        if (VehicleConnectManager2.getInstance().getConnector(vehicleId).isConnected()
                || VehicleConnectManager2.getInstance().getConnector(vehicleId).isConnecting()) {
            LogUtils.d(TAG, "vehicle connect or connecting, so keep alive cant work");
            return true;
        }

        // The comparison ignores case, so a requested "abc1" matches a stored "ABC1".
        if (vehicleId.equalsIgnoreCase(vehicle.getVehicleId())) {
            LogUtils.d(TAG, "keep alive start connect");
            VehicleConnectManager2.getInstance().getConnector(vehicleId).connect(vehicle);
            return true;
        }
        return false;
    }

    /**
     * widget主动断开车辆
     */
    public static void tryToDisConnect(Context context, String vehicleId) {
        LogUtils.d(TAG,"widget尝试主动断开车辆");
        if (TextUtils.isEmpty(vehicleId)) {
            LogUtils.d(TAG,"vehicleId is null，widget尝试主动断开车辆失败");
            return;
        }
        if(!InitBusiness2.isInited()) {
            LogUtils.d(TAG,"未安全初始化，widget尝试主动断开车辆失败");
            return;
        }
        // The connector receives the id again, and no outcome is reported back to the caller.
        VehicleConnectManager2.getInstance().getConnector(vehicleId).disconnectVehicle(vehicleId);
    }
}
