package com.quariria.key.config.vehiclecommand.bean;

/**
 * One vehicle command of the SDK config (sdkConfig.json): its code, the hex value sent to the car
 * and its timeout in milliseconds.
 */
public class CommandBean {

    private String name;
    private int encode;
    private String value;
    private int timeout;

    public String getName() {
        return name;
    }

    public int getEncode() {
        return encode;
    }

    public String getValue() {
        return value;
    }

    public int getTimeout() {
        return timeout;
    }
}
