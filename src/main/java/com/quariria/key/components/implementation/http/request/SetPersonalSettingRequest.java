/*
 * Request body pairing a key record identifier with one personal-setting string. toString renders
 * both as a two-field JSON-style object and logs it under the "Request" tag before returning it.
 */
package com.quariria.key.components.implementation.http.request;

import com.quariria.key.components.implementation.log.LogUtils;

public class SetPersonalSettingRequest extends BaseRequest {
    private String keyInfoId;
    private String personalSetting; // 个性化设置

    public String getKeyInfoId() {
        return keyInfoId;
    }

    public String getPersonalSetting() {
        return personalSetting;
    }

    public void setKeyInfoId(String keyInfoId) {
        this.keyInfoId = keyInfoId;
    }

    public void setPersonalSetting(String personalSetting) {
        this.personalSetting = personalSetting;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        builder.append("\"keyInfoId\":\"").append(keyInfoId).append('\"');
        // The value is appended inside quotes as is, so a null setting appears as "null".
        builder.append(",\"personalSetting\":\"").append(personalSetting).append('\"');
        builder.append('}');
        LogUtils.d("Request", "个性化设置的参数：" + builder.toString());
        return builder.toString();
    }
}
