/*
 * Request that holds a single key id. toString renders it as {"keyInfoId":"<id>"} and writes the
 * same text to the debug log on every call.
 */
package com.quariria.key.components.implementation.http.request;

import com.quariria.key.components.implementation.log.LogUtils;

/**
 * 功能描述：获取设备状态请求对象
 */
public class GetKeyStateRequest extends BaseRequest {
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
        // A null id becomes the quoted text "null".
        StringBuilder builder = new StringBuilder(100)
                .append('{')
                .append("\"keyInfoId\":\"")
                .append(keyInfoId);
        builder.append('\"');
        builder.append('}');
        LogUtils.d("Request", builder.toString());
        return builder.toString();
    }
}
