package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.QuaririaOtaVersionInfo;

/**
 * Wraps an QuaririaOtaVersionInfo payload in data, which stays null unless set.
 */
public class GetOtaVersionResponse extends BaseResponse {
    private QuaririaOtaVersionInfo data;

    public QuaririaOtaVersionInfo getData() {
        return data;
    }

    public void setData(QuaririaOtaVersionInfo data) {
        this.data = data;
    }
}
