package com.quariria.key.components.implementation.http.request;

import com.google.gson.Gson;

/**
 * User registration on the app server. Sent as its JSON (Cloud posts toString()).
 */
public class XRegisterUserRequest {

    public String appId;
    public String userId;
    public String userNickName;
    public String userPassword;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
