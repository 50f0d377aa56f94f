/*
 * Keeps one VehicleConnectBusiness per SN through the BaseMultiton base. generate supplies a new
 * instance whenever the base asks for one, and getInstance returns the single static manager.
 */
package com.quariria.nokeeu.key.business.connect;

import com.quariria.nokeeu.key.framework.BaseMultiton;

/**
 * The connection of each vehicle, by SN.
 */
public class VehicleConnectManager extends BaseMultiton<VehicleConnectBusiness> {
    private static final VehicleConnectManager instance = new VehicleConnectManager();

    private VehicleConnectManager() {
    }

    public static VehicleConnectManager getInstance() {
        return instance;
    }

    @Override
    protected VehicleConnectBusiness generate() {
        return new VehicleConnectBusiness();
    }
}
