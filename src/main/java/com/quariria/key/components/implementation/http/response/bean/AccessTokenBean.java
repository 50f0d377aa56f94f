/*
 * Holds an encKey and token pair as public fields with matching getters and setters; nothing here
 * checks or changes the values.
 */
package com.quariria.key.components.implementation.http.response.bean;

public class AccessTokenBean {

    public String encKey;

    public String token;

    public String getEncKey() {
        return encKey;
    }

    public String getToken() {
        return token;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
