/*
 * Plain holder of a single public keyMetaData string, null by default.
 */
package com.quariria.key.components.implementation.http.response.bean;

public class XDownloadKeyResultBean {
    public String keyMetaData;
}
