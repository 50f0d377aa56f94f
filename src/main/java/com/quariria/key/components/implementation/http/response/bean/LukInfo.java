/*
 * Public-field record nested in KeyInfoBean: long startDate and expirationDate, the kpre string
 * and an int counter.
 */
package com.quariria.key.components.implementation.http.response.bean;

public class LukInfo {

    public long startDate;
    public long expirationDate;
    public String kpre;
    public int counter;

}
