/*
 * Read-only rtcTime plus an int flag that needUpdate() treats as true only when it equals 1.
 */
package com.quariria.key.components.implementation.http.response.bean;

/**
 * 功能说明：rtc时间
 */
public class XRTOptionalBean {

    private String rtcTime;
    private int needUpdate;

    public String getRtcTime() {
        return rtcTime;
    }

    public boolean needUpdate() {
        return needUpdate == 1;
    }
}
