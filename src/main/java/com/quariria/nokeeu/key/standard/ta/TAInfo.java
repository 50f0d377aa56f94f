package com.quariria.nokeeu.key.standard.ta;

public class TAInfo {
    private String taDeviceId = "";
    private String taUUID = "";
    private String teeUUID = "";
    private String taSDKVersion = "";
    private String taVersion = "";

    public String getTaDeviceId() {
        return taDeviceId;
    }

    public void setTaDeviceId(String taDeviceId) {
        this.taDeviceId = taDeviceId;
    }

    public String getTaUUID() {
        return taUUID;
    }

    public void setTaUUID(String taUUID) {
        this.taUUID = taUUID;
    }

    public String getTeeUUID() {
        return teeUUID;
    }

    public void setTeeUUID(String teeUUID) {
        this.teeUUID = teeUUID;
    }

    public String getTaSDKVersion() {
        return taSDKVersion;
    }

    public void setTaSDKVersion(String taSDKVersion) {
        this.taSDKVersion = taSDKVersion;
    }

    public String getTaVersion() {
        return taVersion;
    }

    public void setTaVersion(String taVersion) {
        this.taVersion = taVersion;
    }
}
