/*
 * Extends VehicleCommandListener and overrides only the success-with-warnings callback, giving it
 * an empty body, so that event does nothing here.
 */
package com.quariria.key.compat.stone.business.listener;

import com.quariria.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.key.listener.VehicleCommandListener;

import java.util.ArrayList;

public class SDKCompatVehicleCommandListener extends VehicleCommandListener {

    @Override
    public void onExecuteSuccessWithWarnings(QuaririaVehicleCommandResponse response, ArrayList<Integer> arrayList) {
    }
}
