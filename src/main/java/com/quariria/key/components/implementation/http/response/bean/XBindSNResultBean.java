/*
 * Plain holder of public pin, roleId and sn strings, each null by default.
 */
package com.quariria.key.components.implementation.http.response.bean;

public class XBindSNResultBean {
    public String pin;

    public String roleId;

    public String sn;
}
