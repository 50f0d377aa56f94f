/*
 * Plain holder for one user's identity and cloud credentials. It keeps a user id, a signing key
 * and three token strings. Each field is read and written through its own getter and setter, with
 * no validation or linkage between them.
 */
package com.quariria.key.xplan.bean;

public class XUserBean {

    private String userId;          //用户ID

    private String signKey;         //签名密钥

    private String userTicket;      //用户 cloudToken

    /**
     * Kept apart from userTicket: setting one never updates the other.
     */
    private String accessToken;     //用户cloud token

    private String refreshToken;    //cloud FreshToken

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTicket() {
        return userTicket;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserTicket(String userTicket) {
        this.userTicket = userTicket;
    }

}
