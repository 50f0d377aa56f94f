/*
 * Vehicle command listener for the compat layer whose onExecuteSuccessWithWarnings does nothing,
 * so the warning codes of successful commands are ignored.
 */
package com.quariria.nokeeu.key.compat.stone.business.listener;

import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.nokeeu.key.listener.VehicleCommandListener;

import java.util.ArrayList;

public class SDKCompatVehicleCommandListener extends VehicleCommandListener {

    @Override
    public void onExecuteSuccessWithWarnings(QuaririaVehicleCommandResponse response, ArrayList<Integer> arrayList) {
    }
}
