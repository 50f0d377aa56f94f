/*
 * One shared multiton. Its generate() makes a new, empty VehicleDevice whenever BaseMultiton needs
 * one.
 */
package com.quariria.nokeeu.key.xplan.vehicle;

import com.quariria.nokeeu.key.framework.BaseMultiton;

/**
 * The {@link VehicleDevice} of each vehicle, by SN.
 */
public class XVehicleManager extends BaseMultiton<VehicleDevice> {
    private static final XVehicleManager instance = new XVehicleManager();

    private XVehicleManager() {
    }

    public static XVehicleManager getIns() {
        return instance;
    }

    @Override
    protected VehicleDevice generate() {
        return new VehicleDevice();
    }
}
