/*
 * Adapts connection callbacks from ConnectGlobalDelegate to the compat VehicleConnectListener
 * interface through one eagerly created singleton. Setting a listener stores it and registers the
 * internal proxy with the delegate, which then forwards each event with reshaped arguments.
 */
package com.quariria.key.business;

import com.quariria.key.exception.QuaririaException;
import com.quariria.key.global.ConnectGlobalDelegate;
import com.quariria.key.listener.VehicleConnectListener;
import com.quariria.key.xplan.vehicle.VehicleDevice;

public class VehicleConnectorCompat {
    private static VehicleConnectorCompat instance = new VehicleConnectorCompat();

    private VehicleConnectorCompat() {
    }

    public static VehicleConnectorCompat getInstance() {
        return instance;
    }

    private com.quariria.key.compat.stone.business.listener.VehicleConnectListener listener;


    /**
     * Each call registers the same proxy again, so swapping listeners needs nothing else; passing
     * null leaves the proxy registered but forwarding nothing.
     */
    public void setVehicleConnectListener(com.quariria.key.compat.stone.business.listener.VehicleConnectListener listener) {
        this.listener = listener;
        ConnectGlobalDelegate.getIns().setVehicleConnectListener(proxyListener);
    }


    /**
     * Forwards only while a listener is set: onDisconnect drops isActiveDisConnected, failures go
     * through toVckException, and a connection reports the value of getSn.
     */
    private VehicleConnectListener proxyListener = new VehicleConnectListener() {
        @Override
        public void onDisconnect(String vin, boolean isActiveDisConnected) {
            if(listener !=null) {
                listener.onDisconnect(vin);
            }
        }

        @Override
        public void onConnectFail(String vin, QuaririaException exception) {
            if(listener !=null) {
                listener.onConnectFailure(vin, exception.toVckException());
            }
        }

        @Override
        public void onConnected(VehicleDevice vehicleDevice) {
            if(listener !=null) {
                listener.onConnected(vehicleDevice.getSn());
            }
        }

        @Override
        public void onReceivePairCode(String vin, String pairCode) {
            if(listener!=null) {
                listener.onPairCode(vin, pairCode);
            }
        }
    };




}
