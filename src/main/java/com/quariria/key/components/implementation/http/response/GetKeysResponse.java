/*
 * Response type that adds a GetKeysBean payload, held in data, to the fields of BaseResponse. data
 * stays null until setData is called.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.GetKeysBean;

public class GetKeysResponse extends BaseResponse {
    private GetKeysBean data;

    public GetKeysBean getData() {
        return data;
    }

    public void setData(GetKeysBean data) {
        this.data = data;
    }
}
