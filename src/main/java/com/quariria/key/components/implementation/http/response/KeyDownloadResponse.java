/*
 * Response type whose data is a list of DigitalKeyBean. setData stores the given list reference
 * and getData returns that same reference, and both stay null until set.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.DigitalKeyBean;

import java.util.List;

public class KeyDownloadResponse extends BaseResponse {
    private List<DigitalKeyBean> data;

    public List<DigitalKeyBean> getData() {
        return data;
    }

    public void setData(List<DigitalKeyBean> data) {
        this.data = data;
    }
}
