package com.quariria.key.global;

import com.quariria.key.listener.VehicleConnectListener;

/**
 * Holds the app's vehicle connection listener for the whole process.
 */
public class ConnectGlobalDelegate {

    private static final ConnectGlobalDelegate instance = new ConnectGlobalDelegate();

    private volatile VehicleConnectListener vehicleConnectListener;

    private ConnectGlobalDelegate() {
    }

    public static ConnectGlobalDelegate getIns() {
        return instance;
    }

    public VehicleConnectListener getVehicleConnectListener() {
        return vehicleConnectListener;
    }

    public void setVehicleConnectListener(VehicleConnectListener vehicleConnectListener) {
        this.vehicleConnectListener = vehicleConnectListener;
    }
}
