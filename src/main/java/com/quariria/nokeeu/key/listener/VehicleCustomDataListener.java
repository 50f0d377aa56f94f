/*
 * Two empty callbacks, one for success and one for failure, which a subclass overrides. The
 * failure callback still receives the response object, so request details stay available when the
 * exchange fails.
 */
package com.quariria.nokeeu.key.listener;

import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCustomDataResponse;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * Result of a custom-data exchange with the vehicle.
 */
public class VehicleCustomDataListener {
    public void onSuccess(QuaririaVehicleCustomDataResponse response) {
    }

    public void onFailure(QuaririaVehicleCustomDataResponse response, QuaririaException exception) {
    }
}
