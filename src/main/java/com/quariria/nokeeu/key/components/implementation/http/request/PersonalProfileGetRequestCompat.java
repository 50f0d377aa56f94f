package com.quariria.nokeeu.key.components.implementation.http.request;

/**
 * Reads the personal settings of a vehicle (compat list form) (operation 42); the parameters are sent encrypted.
 */
public class PersonalProfileGetRequestCompat extends BaseRequest {
    public PersonalProfileGetRequestCompat(String vin) {
        ParametersBean bean = new ParametersBean();
        bean.vin = vin;
        setParameters(encryptParameter(bean));
    }

    @Override
    protected String initOperation() {
        return "42";
    }

    static class ParametersBean {
        private String vin;
    }
}
