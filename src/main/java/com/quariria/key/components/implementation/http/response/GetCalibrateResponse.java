/*
 * Response type with the same CalibrationBean payload shape as GetCalibarationResponse, held in
 * data. data stays null until setData is called.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.CalibrationBean;

public class GetCalibrateResponse extends BaseResponse {
    private CalibrationBean data;

    public CalibrationBean getData() {
        return data;
    }

    public void setData(CalibrationBean data) {
        this.data = data;
    }
}
