package com.quariria.key.listener;

import com.quariria.key.exception.QuaririaException;
import com.quariria.key.xplan.vehicle.VehicleDevice;

/**
 * Connection events of a vehicle: connected, failed, disconnected (whether the app asked for it)
 * and the pairing code the car shows.
 */
public interface VehicleConnectListener {

    void onConnected(VehicleDevice vehicleDevice);

    void onConnectFail(String vin, QuaririaException exception);

    void onDisconnect(String vin, boolean isActiveDisConnected);

    void onReceivePairCode(String vin, String pairCode);
}
