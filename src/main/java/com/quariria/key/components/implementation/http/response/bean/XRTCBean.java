/*
 * Holds an rtcTime string behind a read-only getter, with no setter.
 */
package com.quariria.key.components.implementation.http.response.bean;

public class XRTCBean {

    private String rtcTime;

    public String getRtcTime() {
        return rtcTime;
    }
}
