package com.quariria.nokeeu.key.listener;

import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCustomDataResponse;
import com.quariria.nokeeu.key.exception.QuaririaException;

public interface VehicleCustomDataListener {
    void onSuccess(QuaririaVehicleCustomDataResponse response);

    void onFailure(QuaririaVehicleCustomDataResponse response, QuaririaException exception);
}
