/*
 * Response type that adds an OtaDataBean payload, held in data, to the fields of BaseResponse.
 * data stays null until setData is called.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.OtaDataBean;

public class OtaDownloadResponse extends BaseResponse {
    private OtaDataBean data;

    public OtaDataBean getData() {
        return data;
    }

    public void setData(OtaDataBean data) {
        this.data = data;
    }
}
