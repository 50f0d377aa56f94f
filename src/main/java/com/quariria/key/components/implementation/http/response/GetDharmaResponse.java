/*
 * Response type that adds a StrategyBean payload, held in data, to the fields of BaseResponse.
 * data stays null until setData is called.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.StrategyBean;

public class GetDharmaResponse extends BaseResponse {

    private StrategyBean data;

    public StrategyBean getData() {
        return data;
    }

    public void setData(StrategyBean data) {
        this.data = data;
    }

}
