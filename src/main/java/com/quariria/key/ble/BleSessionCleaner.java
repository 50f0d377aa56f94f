/*
 * Ends a vehicle's BLE session by releasing three per-vehicle objects, each fetched by vehicle id
 * from its own cache: the notify opener, the MTU setter and the connector's BLE event source.
 */
package com.quariria.key.ble;

import com.quariria.key.ble.mtu.MtuSetter;
import com.quariria.key.ble.mtu.MtuSetterFactory;
import com.quariria.key.ble.stone.BleStoneBusiness;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.compat.stone.business.ble.notify.BleNotifyOpener2;

/**
 * Ble会话清理
 */
final class BleSessionCleaner {


    /**
     * 清理会话
     *
     * @param vehicleId 车辆ID
     */
    static void clearSession(String vehicleId) {


        // Each cast assumes its cache holds that exact type for this id; anything else throws
        // ClassCastException and stops the remaining releases.
        BleNotifyOpener2 notifyOpener = (BleNotifyOpener2) BleStoneBusiness.getInstance().getOrCreate(vehicleId);
        notifyOpener.release();

        MtuSetter mtuSetter = (MtuSetter) MtuSetterFactory.getInstance().getOrCreate(vehicleId);
        mtuSetter.release();

        VehicleConnector connector = (VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleId);
        connector.getBleEventSource().release();

    }


}
