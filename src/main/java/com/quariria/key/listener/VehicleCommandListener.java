package com.quariria.key.listener;

import com.quariria.key.business.bean.QuaririaVehicleCommandResponse;

import java.util.ArrayList;

/**
 * Result of a vehicle command that succeeded with warnings (the codes the car reported).
 */
public class VehicleCommandListener {

    public void onExecuteSuccessWithWarnings(QuaririaVehicleCommandResponse response, ArrayList<Integer> warnings) {
    }
}
