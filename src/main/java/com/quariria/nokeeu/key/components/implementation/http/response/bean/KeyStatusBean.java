/*
 * Read-only bean pairing a key id with integer status and type codes. Both integers default to 0
 * when never set.
 */
package com.quariria.nokeeu.key.components.implementation.http.response.bean;

public class KeyStatusBean {
    private String keyId;
    private int status;
    private int type;

    public String getKeyId() {
        return keyId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
