/*
 * Response type that adds an RtcTimeBean payload, held in data, to the fields of BaseResponse.
 * data stays null until setData is called.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.RtcTimeBean;

public class GetRtcTimeResponse extends BaseResponse {
    private RtcTimeBean data;

    public RtcTimeBean getData() {
        return data;
    }

    public void setData(RtcTimeBean data) {
        this.data = data;
    }
}
