package com.quariria.key.components.implementation.http.response;

import com.quariria.key.config.QuaririaVersionInfoFromServer;

/**
 * Wraps an QuaririaVersionInfoFromServer payload in data, which stays null unless set.
 */
public class GetServerVersionResponse extends BaseResponse {
    private QuaririaVersionInfoFromServer data;

    public QuaririaVersionInfoFromServer getData() {
        return data;
    }

    public void setData(QuaririaVersionInfoFromServer data) {
        this.data = data;
    }
}
