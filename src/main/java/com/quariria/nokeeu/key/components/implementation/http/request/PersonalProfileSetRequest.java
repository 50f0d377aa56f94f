package com.quariria.nokeeu.key.components.implementation.http.request;

/**
 * Stores the personal profile bits of a vehicle (operation 41); the parameters are sent encrypted.
 */
public class PersonalProfileSetRequest extends BaseRequest {
    public PersonalProfileSetRequest(String vin, String profile) {
        ParametersBean bean = new ParametersBean();
        bean.vin = vin;
        bean.profile = profile;
        setParameters(encryptParameter(bean));
    }

    @Override
    protected String initOperation() {
        return "41";
    }

    static class ParametersBean {
        private String vin;
        private String profile;
    }
}
