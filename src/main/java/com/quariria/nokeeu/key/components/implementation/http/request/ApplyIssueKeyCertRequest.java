/*
 * Requests operation "62": the vin and the device and vehicle CSRs are serialized with Gson,
 * encrypted through BaseRequest.encryptParameter, and stored as the parameters field.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.components.implementation.http.bean.CertApplyIssueBean;

public class ApplyIssueKeyCertRequest extends BaseRequest {

    public ApplyIssueKeyCertRequest(String deviceCsr, String vindId, String vehicleCsr) {
        CertApplyIssueBean bean = new CertApplyIssueBean();
        bean.setVin(vindId);
        bean.setDeviceCsr(deviceCsr);
        bean.setVehicleCsr(vehicleCsr);
        this.setParameters(encryptParameter(bean));
    }

    @Override
    protected String initOperation() {
        return "62";
    }
}
