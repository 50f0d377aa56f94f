/*
 * Response type that adds an AccessTokenBean payload, held in data, to the fields of BaseResponse.
 * data stays null until setData is called.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.AccessTokenBean;

public class GetAccessTokenResponse extends BaseResponse {
    private AccessTokenBean data;

    public AccessTokenBean getData() {
        return data;
    }

    public void setData(AccessTokenBean data) {
        this.data = data;
    }
}
