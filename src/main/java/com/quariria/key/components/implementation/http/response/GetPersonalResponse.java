/*
 * Response type that adds a PersonalSettingBean payload, held in data, to the fields of
 * BaseResponse. data stays null until setData is called.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.PersonalSettingBean;

public class GetPersonalResponse extends BaseResponse {
    private PersonalSettingBean data;

    public PersonalSettingBean getData() {
        return data;
    }

    public void setData(PersonalSettingBean data) {
        this.data = data;
    }
}
