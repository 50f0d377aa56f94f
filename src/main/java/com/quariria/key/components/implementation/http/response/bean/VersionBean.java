/*
 * Gathers seven version strings, bleCaliVersion through slaveBleVersion, each private and exposed
 * through a plain getter and setter. Nothing here parses, compares or defaults them, so a version
 * that was never set reads back as null, and callers must handle that and any version format
 * themselves.
 */
package com.quariria.key.components.implementation.http.response.bean;

public class VersionBean {

    /**
     * Versions are held as text, so this class defines no ordering between two version values.
     */
    private String bleCaliVersion;

    private String cloudVersion;

    private String hsmVersion;

    private String masterBleVersion;

    private String mcuVersion;

    private String sdkVersion;

    private String slaveBleVersion;

    public String getBleCaliVersion() {
        return bleCaliVersion;
    }

    public String getCloudVersion() {
        return cloudVersion;
    }

    public String getHsmVersion() {
        return hsmVersion;
    }

    public String getMasterBleVersion() {
        return masterBleVersion;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSlaveBleVersion() {
        return slaveBleVersion;
    }

    public void setBleCaliVersion(String bleCaliVersion) {
        this.bleCaliVersion = bleCaliVersion;
    }

    public void setCloudVersion(String cloudVersion) {
        this.cloudVersion = cloudVersion;
    }

    public void setHsmVersion(String hsmVersion) {
        this.hsmVersion = hsmVersion;
    }

    public void setMasterBleVersion(String masterBleVersion) {
        this.masterBleVersion = masterBleVersion;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSlaveBleVersion(String slaveBleVersion) {
        this.slaveBleVersion = slaveBleVersion;
    }
}
