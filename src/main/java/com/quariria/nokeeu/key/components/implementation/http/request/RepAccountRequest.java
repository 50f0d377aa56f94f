package com.quariria.nokeeu.key.components.implementation.http.request;

/**
 * Changes the mobile number bound to the account (operation 33); the parameters are sent encrypted.
 */
public class RepAccountRequest extends BaseRequest {
    public RepAccountRequest(String mobileNo, String accountId) {
        ParametersBean bean = new ParametersBean();
        bean.mobileNo = mobileNo;
        bean.accountId = accountId;
        setParameters(encryptParameter(bean));
    }

    @Override
    protected String initOperation() {
        return "33";
    }

    static class ParametersBean {
        private String mobileNo;
        private String accountId;
    }
}
