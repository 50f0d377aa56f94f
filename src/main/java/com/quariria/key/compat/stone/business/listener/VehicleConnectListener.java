/*
 * Connection events for a vehicle identified by VIN: connected, disconnected, pairing code, and
 * failure carrying a VckException.
 */
package com.quariria.key.compat.stone.business.listener;

import com.quariria.key.compat.stone.business.exception.VckException;

/**
 * 车连接监听
 * */
public interface VehicleConnectListener {

    void onConnected(String vin);

    void onDisconnect(String vin);

    void onPairCode(String vin,String code);

    void onConnectFailure(String vin, VckException e);

}
