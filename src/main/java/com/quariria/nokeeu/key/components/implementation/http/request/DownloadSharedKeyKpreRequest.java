/*
 * Requests operation "14" for a shared key: the key id goes into a SharedKpreBean, which
 * BaseRequest.encryptParameter serializes and encrypts into parameters.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.quariria.nokeeu.key.network.bean.SharedKpreBean;

public class DownloadSharedKeyKpreRequest extends BaseRequest {

    public DownloadSharedKeyKpreRequest(String keyId) {
        SharedKpreBean kpreBean = new SharedKpreBean();
        kpreBean.setKeyId(keyId);
        setParameters(encryptParameter(kpreBean));
    }

    @Override
    protected String initOperation() {
        return "14";
    }

}
