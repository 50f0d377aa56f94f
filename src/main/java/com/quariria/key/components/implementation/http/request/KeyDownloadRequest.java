/*
 * Request for key download, built around a token fixed at construction. The etk, random, ecuId and
 * deviceId values are set afterwards through setters.
 */
package com.quariria.key.components.implementation.http.request;

/**
 * 功能描述：钥匙下载请求对象
 */
public class KeyDownloadRequest extends BaseRequest {
    /**
     * token
     */
    private String token;

    /**
     * 随机数
     */
    private String random;

    /**
     * 数字钥匙协商票据ID
     */
    private String etk;

    /**
     * 车辆ECU唯一标识
     */
    private String ecuId;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * Only the token is set here, and it has no setter.
     */
    public KeyDownloadRequest(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEcuId() {
        return ecuId;
    }

    public String getEtk() {
        return etk;
    }

    public String getRandom() {
        return random;
    }

    public String getToken() {
        return token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public void setEtk(String etk) {
        this.etk = etk;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    @Override
    public String toString() {
        // Emits only token and etk, for example {"token":"t","etk":"e"}. random, ecuId and
        // deviceId are left out of this text, and an unset etk shows as "null".
        StringBuilder builder = new StringBuilder(100)
                .append('{')
                .append("\"token\":\"")
                .append(token)
                .append('\"');
        builder.append(',');
        builder.append("\"etk\":\"")
                .append(getEtk())
                .append('\"');
        builder.append('}');
        return builder.toString();
    }
}
