package com.quariria.nokeeu.key.components.implementation.http.request;

/**
 * Reads the personal profile bits of a vehicle (operation 40); the parameters are sent encrypted.
 */
public class PersonalProfileGetRequest extends BaseRequest {
    public PersonalProfileGetRequest(String vin) {
        ParametersBean bean = new ParametersBean();
        bean.vin = vin;
        setParameters(encryptParameter(bean));
    }

    @Override
    protected String initOperation() {
        return "40";
    }

    static class ParametersBean {
        private String vin;
    }
}
