/*
 * Request that carries only the app identifier given to the constructor. There is no setter, so
 * the value stays fixed, and toString returns {"appIdentifier":"<id>"}.
 */
package com.quariria.key.components.implementation.http.request;

/**
 * 初始化请求实体类
 */
public class InitRequest extends BaseRequest {

    private String appIdentifier;

    public InitRequest(String appIdentifier) {

        this.appIdentifier = appIdentifier;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    @Override
    public String toString() {
        // 65 is only the builder's starting capacity; a longer identifier makes it grow.
        StringBuilder builder = new StringBuilder(65)
                .append('{')
                .append("\"appIdentifier\":\"")
                .append(appIdentifier);
        builder.append('\"');
        builder.append('}');
        return builder.toString();
    }

}
