/*
 * Holds a key id as a plain mutable value with a getter and setter.
 */
package com.quariria.nokeeu.key.network.bean;

public class SharedKpreBean {
    private String keyId;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
