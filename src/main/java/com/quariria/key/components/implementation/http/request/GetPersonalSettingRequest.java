/*
 * Request that holds a single key id; its toString returns {"keyInfoId":"<id>"}.
 */
package com.quariria.key.components.implementation.http.request;

import com.quariria.key.components.implementation.log.LogUtils;

/**
 * 功能描述：获取云端设置请求对象
 */
public class GetPersonalSettingRequest extends BaseRequest {
    /**
     * 数字钥匙ID
     */
    private String keyInfoId;

    public String getKeyInfoId() {
        return keyInfoId;
    }

    public void setKeyInfoId(String keyInfoId) {
        this.keyInfoId = keyInfoId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(100)
                .append('{')
                .append("\"keyInfoId\":\"")
                .append(keyInfoId);
        builder.append('\"');
        builder.append('}');
        // The log line adds a prefix, but the returned text does not include it.
        LogUtils.d("Request", "get profile param：" + builder.toString());
        return builder.toString();
    }
}
