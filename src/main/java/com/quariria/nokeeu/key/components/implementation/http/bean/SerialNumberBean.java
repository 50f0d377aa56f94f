/*
 * Holds a single serial number string. The setter returns this, so it can be chained while
 * building.
 */
package com.quariria.nokeeu.key.components.implementation.http.bean;

public class SerialNumberBean {
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public SerialNumberBean setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }
}
