/*
 * Requests operation "60". The parameters field remains null until setCertTypes is called with the
 * list of certificate type codes, which is then serialized and encrypted through
 * BaseRequest.encryptParameter.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.nokeeu.key.components.implementation.http.bean.CertTypesBean;

import java.util.ArrayList;

public class DownloadRootOEMCertRequest extends BaseRequest {

    public void setCertTypes(ArrayList<Integer> types) {
        CertTypesBean bean = new CertTypesBean();
        bean.setCertTypes(types);
        setParameters(encryptParameter(bean));
    }

    @Override
    protected String initOperation() {
        return "60";
    }


}
