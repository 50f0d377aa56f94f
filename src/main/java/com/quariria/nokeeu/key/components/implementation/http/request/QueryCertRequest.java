/*
 * Wraps a list of serial numbers for operation "65": the constructor encrypts a SerialNumbersBean
 * through the inherited encryptParameter and stores the result with setParameters.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.nokeeu.key.components.implementation.http.bean.SerialNumbersBean;

import java.util.ArrayList;

public class QueryCertRequest extends BaseRequest {

    public QueryCertRequest(ArrayList<String> serialNumbers) {
        String encrypt = encryptParameter(new SerialNumbersBean().setSerialNumbers(serialNumbers));
        setParameters(encrypt);
    }

    @Override
    protected String initOperation() {
        return "65";
    }
}
