/*
 * Empty callbacks for each stage a vehicle command can report, so a subclass overrides only the
 * events it handles. Each failure callback receives the exception alongside the response.
 */
package com.quariria.nokeeu.key.listener;

import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.nokeeu.key.exception.QuaririaException;

import java.util.ArrayList;

/**
 * Progress and result of vehicle commands (set once with XKeyApi.setVehicleCommandListener).
 */
public class VehicleCommandListener {
    public void onSendSuccess(QuaririaVehicleCommandResponse response) {
    }

    public void onSendFail(QuaririaVehicleCommandResponse response, QuaririaException exception) {
    }

    public void onExecuting(QuaririaVehicleCommandResponse response) {
    }

    public void onExecuteSuccess(QuaririaVehicleCommandResponse response) {
    }

    /**
     * The warnings arrive as a list of integer codes next to the response; the list is not checked
     * here.
     */
    public void onExecuteSuccessWithWarnings(QuaririaVehicleCommandResponse response, ArrayList<Integer> warnings) {
    }

    public void onExecuteFail(QuaririaVehicleCommandResponse response, QuaririaException exception) {
    }
}
