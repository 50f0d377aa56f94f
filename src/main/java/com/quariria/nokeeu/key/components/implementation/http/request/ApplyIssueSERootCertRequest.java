/*
 * Requests operation "61": a single CSR is placed in a bean, serialized with Gson, encrypted by
 * BaseRequest.encryptParameter, and stored as parameters.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.components.implementation.http.bean.SERootCertIssueBean;

public class ApplyIssueSERootCertRequest extends BaseRequest {

    public ApplyIssueSERootCertRequest(String csr) {
        SERootCertIssueBean bean = new SERootCertIssueBean();
        bean.setCsr(csr);
        setParameters(encryptParameter(bean));
    }

    @Override
    protected String initOperation() {
        return "61";
    }

}
