/*
 * Request that carries only a key id; toString renders it as {"keyInfoId":"<id>"} with the id
 * appended unescaped. Unlike the state request, it logs nothing.
 */
package com.quariria.key.components.implementation.http.request;

public class GetNeedToDelKeysRequest extends BaseRequest {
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
        return builder.toString();
    }
}
