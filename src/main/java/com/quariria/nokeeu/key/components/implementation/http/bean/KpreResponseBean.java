/*
 * Holder with one public string field, kpre, set directly without accessors.
 */
package com.quariria.nokeeu.key.components.implementation.http.bean;

public class KpreResponseBean {
    public String kpre;
}
