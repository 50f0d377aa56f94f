/*
 * Wraps a VIN for operation "04": the constructor encrypts a VinBean through the inherited
 * encryptParameter and stores it with setParameters.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.components.implementation.http.request.bean.VinBean;

public class StateCheckRequest extends BaseRequest{

    public StateCheckRequest(String vin) {
        String encrypt = encryptParameter(new VinBean(vin));
        setParameters(encrypt);
    }

    @Override
    protected String initOperation() {
        return "04";
    }
}
