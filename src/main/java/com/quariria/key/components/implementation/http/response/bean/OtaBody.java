package com.quariria.key.components.implementation.http.response.bean;

/**
 * One part of an OTA package: type (BLE, MCUA, MCUB), version, start address, data (hex firmware
 * or a download link) and sign (hex).
 */
public class OtaBody {

    public String type;
    public String version;
    public String address;
    public String data;
    public String sign;

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getAddress() {
        return address;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSign() {
        return sign;
    }
}
