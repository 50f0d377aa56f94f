package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.compat.stone.business.bean.VckSetupBean;

/**
 * Stores one personal setting of a vehicle (compat form, operation 43); the parameters are sent
 * encrypted.
 */
public class PersonalProfileSetRequestCompat extends BaseRequest {
    public PersonalProfileSetRequestCompat(VckSetupBean setupBean) {
        setParameters(encryptParameter(setupBean));
    }

    @Override
    protected String initOperation() {
        return "43";
    }
}
