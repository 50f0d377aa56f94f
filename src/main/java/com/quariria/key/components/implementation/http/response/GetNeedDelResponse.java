/*
 * Response type that adds a NeedDelKeyBean payload, held in data, to the fields of BaseResponse.
 * data stays null until setData is called.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.NeedDelKeyBean;

public class GetNeedDelResponse extends BaseResponse {
    private NeedDelKeyBean data;

    public NeedDelKeyBean getData() {
        return data;
    }

    public void setData(NeedDelKeyBean data) {
        this.data = data;
    }
}
