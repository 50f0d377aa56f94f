package com.quariria.key.components.implementation.http.response.bean;

/**
 * data of getRtcTime: rtcTime, Base64 of the blob the car checks.
 */
public class RtcTimeBean {

    private String rtcTime;

    public String getRtcTime() {
        return rtcTime;
    }
}
