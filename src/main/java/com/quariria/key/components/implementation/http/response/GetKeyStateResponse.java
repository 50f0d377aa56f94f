/*
 * Response type that adds a KeyStatusBean payload, held in data, to the fields of BaseResponse.
 * data stays null until setData is called.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.KeyStatusBean;

public class GetKeyStateResponse extends BaseResponse {
    private KeyStatusBean data;

    public KeyStatusBean getData() {
        return data;
    }

    public void setData(KeyStatusBean data) {
        this.data = data;
    }
}
