/*
 * Request that holds a single key id for the server version query; toString returns
 * {"keyInfoId":"<id>"}.
 */
package com.quariria.key.components.implementation.http.request;

import com.quariria.key.components.implementation.log.LogUtils;

/**
 * 功能描述：获取服务端版本号请求对象
 */
public class GetVersionRequest extends BaseRequest {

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
        // This log uses its own tag rather than the "Request" tag used by the other request
        // classes, so filtering by "Request" does not show it.
        LogUtils.d("GetServerVersionRequest", builder.toString());
        return builder.toString();
    }
}
