/*
 * Mirrors the four VIN-keyed connection events of VehicleConnectListener, including a pairing code
 * and a failure VckException.
 */
package com.quariria.key.compat.stone.callback;

import com.quariria.key.compat.stone.business.exception.VckException;

/**
 * 车连接监听
 * */
public interface VehicleConnectCallback {

    void onConnected(String vin);

    void onDisconnect(String vin);

    void onPairCode(String vin,String code);

    void onConnectFailure(String vin, VckException e);

}
