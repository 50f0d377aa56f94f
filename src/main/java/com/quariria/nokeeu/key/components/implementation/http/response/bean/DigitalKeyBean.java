package com.quariria.nokeeu.key.components.implementation.http.response.bean;

/**
 * All six fields are plain strings with no parsing or validation here, so callers must check each
 * one for null or format on its own.
 */
public class DigitalKeyBean {

    private String dkInfo;
    private String ecuId;
    private String encKey;
    private String hmac;
    private String keyInfoId;
    private String signDf;

    public String getDkInfo() {
        return dkInfo;
    }

    public String getEcuId() {
        return ecuId;
    }

    public String getEncKey() {
        return encKey;
    }

    public String getHmac() {
        return hmac;
    }

    public String getKeyInfoId() {
        return keyInfoId;
    }

    public String getSignDf() {
        return signDf;
    }

    public void setDkInfo(String dkInfo) {
        this.dkInfo = dkInfo;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    public void setKeyInfoId(String keyInfoId) {
        this.keyInfoId = keyInfoId;
    }

    public void setSignDf(String signDf) {
        this.signDf = signDf;
    }
}
