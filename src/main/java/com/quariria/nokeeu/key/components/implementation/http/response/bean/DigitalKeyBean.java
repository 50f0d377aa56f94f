/*
 * Read-only bean for a digital key: key id, vehicle key info, encryption key and df. It has no
 * setters, so only reflective deserialization fills it, and any absent field stays null.
 */
package com.quariria.nokeeu.key.components.implementation.http.response.bean;

public class DigitalKeyBean {
    private String keyId;
    private String vckInfo;
    private String encKey;
    private String df;

    public String getKeyId() {
        return keyId;
    }

    public String getVckInfo() {
        return vckInfo;
    }

    public String getEncKey() {
        return encKey;
    }

    public String getDf() {
        return df;
    }
}
