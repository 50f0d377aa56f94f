/*
 * Plain record of one key entry: five string fields plus a nested LukInfo, all public, with no
 * accessors.
 */
package com.quariria.key.components.implementation.http.response.bean;

public class KeyInfoBean {

    public String keyInfoStatus;
    public String enrolmentDate;
    public String ecuId;
    public String keyInfoId;
    public String keyType;

    public LukInfo lukInfo;
}
