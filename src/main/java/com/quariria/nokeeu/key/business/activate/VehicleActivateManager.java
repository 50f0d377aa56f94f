/*
 * Holds a single process-wide manager whose generate hook creates a new VehicleActivator whenever
 * the BaseMultiton base asks for one.
 */
package com.quariria.nokeeu.key.business.activate;

import com.quariria.nokeeu.key.framework.BaseMultiton;

public class VehicleActivateManager extends BaseMultiton<VehicleActivator> {

    private static volatile VehicleActivateManager instance = null;

    private VehicleActivateManager() {
    }

    public static VehicleActivateManager getInstance() {
        // The volatile field plus the second null check under the class lock ensure that
        // concurrent first calls build only one instance.
        if (instance == null) {
            synchronized (VehicleActivateManager.class) {
                if (instance == null) {
                    instance = new VehicleActivateManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected VehicleActivator generate() {
        return new VehicleActivator();
    }
}
