/*
 * Requests operation "64" with a vin and a device CSR. setVehicleCsr is not called on the bean,
 * which is serialized and encrypted through BaseRequest.encryptParameter.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.components.implementation.http.bean.CertApplyIssueBean;

public class DownloadKeyCertRequest extends BaseRequest {

    public DownloadKeyCertRequest(String vin, String deviceCsr) {
        CertApplyIssueBean bean = new CertApplyIssueBean();
        bean.setVin(vin);
        bean.setDeviceCsr(deviceCsr);
        setParameters(encryptParameter(bean));
    }

    @Override
    protected String initOperation() {
        return "64";
    }
}
