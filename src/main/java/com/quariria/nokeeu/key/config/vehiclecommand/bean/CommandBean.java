package com.quariria.nokeeu.key.config.vehiclecommand.bean;

/**
 * One vehicle command of the command table: its code (encode), payload (hex), timeout and
 * event id.
 */
public class CommandBean {
    private int encode;
    private String value;
    private int timeout;
    private String eventId;

    public int getEncode() {
        return encode;
    }

    public String getValue() {
        return value;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getEventId() {
        return eventId;
    }
}
