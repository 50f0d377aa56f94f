/*
 * Wraps vehicle info text for operation "06": the constructor encrypts an UploadVehicleInfoBean
 * holding it via the inherited encryptParameter and stores the result with setParameters.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.nokeeu.key.components.implementation.http.bean.UploadVehicleInfoBean;

public class UploadVehicleInfoRequest extends BaseRequest {

    public UploadVehicleInfoRequest(String vehicleInfo) {
        String encrypt = encryptParameter(new UploadVehicleInfoBean().setVehicleInfo(vehicleInfo));
        setParameters(encrypt);
    }

    @Override
    protected String initOperation() {
        return "06";
    }
}
