/*
 * Requests operation "13" for a vin: the vin is placed in a KpreBean, serialized and encrypted
 * through BaseRequest.encryptParameter, and stored as parameters.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.key.components.implementation.http.bean.KpreBean;

public class DownloadKpreRequest extends BaseRequest {

    public DownloadKpreRequest(String vin) {
        KpreBean kpreBean = new KpreBean();
        kpreBean.setVin(vin);
        setParameters(encryptParameter(kpreBean));
    }

    @Override
    protected String initOperation() {
        return "13";
    }


}
