/*
 * Value object for the token request. It holds four strings set at construction and changeable
 * through setters, and toString renders them as a flat JSON object in the order dkInfo, signDf,
 * etk, hash.
 */
package com.quariria.key.components.implementation.http.request;

/**
 * 获取Token请求类
 */
public class GetAccessTokenRequest extends BaseRequest {

    /**
     * dkinfo信息
     */
    private String dkInfo;

    /**
     * 数字钥匙协商票据ID
     */
    private String etk;

    /**
     * 签名值
     */
    private String signDf;

    /**
     * 哈希值
     */
    private String hash;

    /**
     * The parameter order is dkInfo, signDf, etk, hash, which differs from the field order, so
     * callers must pass signDf second.
     */
    public GetAccessTokenRequest(String dkInfo,
                                 String signDf,
                                 String etk,
                                 String hash) {
        this.dkInfo = dkInfo;
        this.etk = etk;
        this.signDf = signDf;
        this.hash = hash;
    }

    public String getDkinfo() {
        return dkInfo;
    }

    public String getEtk() {
        return etk;
    }

    public String getHash() {
        return hash;
    }

    public String getSignDf() {
        return signDf;
    }

    public void setDkinfo(String dkinfo) {
        this.dkInfo = dkinfo;
    }

    public void setEtk(String etk) {
        this.etk = etk;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setSignDf(String signDf) {
        this.signDf = signDf;
    }

    @Override
    public String toString() {
        // Values are appended as they are, without escaping. For example, a, b, c and d give
        // {"dkInfo":"a","signDf":"b","etk":"c","hash":"d"}, and a null field appears as the quoted
        // text "null".
        StringBuilder builder = new StringBuilder(100)
                .append('{')
                .append("\"dkInfo\":\"")
                .append(dkInfo)
                .append('\"');
        builder.append(',');
        builder.append("\"signDf\":\"")
                .append(signDf)
                .append('\"');
        builder.append(',');
        builder.append("\"etk\":\"")
                .append(etk)
                .append('\"');
        builder.append(',');
        builder.append("\"hash\":\"")
                .append(hash)
                .append('\"');
        builder.append('}');
        return builder.toString();
    }
}
