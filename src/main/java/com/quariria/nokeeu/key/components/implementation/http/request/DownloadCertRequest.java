/*
 * Requests operation "63" for one certificate serial number, which is wrapped in a bean,
 * serialized with Gson and encrypted by BaseRequest.encryptParameter before being stored as
 * parameters.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.nokeeu.key.components.implementation.http.bean.SerialNumberBean;

public class DownloadCertRequest extends BaseRequest {

    public DownloadCertRequest(String serialNumber) {
        SerialNumberBean bean = new SerialNumberBean();
        bean.setSerialNumber(serialNumber);
        setParameters(encryptParameter(bean));
    }

    @Override
    protected String initOperation() {
        return "63";
    }
}
