/*
 * Plain public holder of userId, userNickName and userTicket strings and an int isFreeze flag.
 */
package com.quariria.key.components.implementation.http.response.bean;

/**
 * 功能说明：注册用户bean
 */
public class XRegisterResultBean {
    public String userId;

    public String userNickName;

    public int isFreeze;

    public String userTicket;
}
