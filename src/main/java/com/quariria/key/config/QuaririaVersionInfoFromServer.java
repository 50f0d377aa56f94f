/*
 * Holds twelve component version strings under the server's short field names as a mutable bean.
 * Its setters store any value, null included, and its getters return it unchanged. toString
 * serializes the object with Gson, which matches fields by name, so JSON read through Gson fills
 * these fields only under keys such as sdkVer or cloudVer.
 */
package com.quariria.key.config;

import com.google.gson.Gson;

/**
 * Versions under the server's naming. This class shares no field name with QuaririaVersionInfo, so
 * JSON written from one class does not fill the other, and no conversion between them happens
 * here.
 */
public class QuaririaVersionInfoFromServer {

    /**
     * The field names double as JSON keys in both directions, so renaming one stops it matching
     * any payload that uses the old key.
     */
    private String sdkVer;
    private String cloudVer;
    private String commuProVer;
    private String seVer;
    private String securityCompVer;
    private String bleFirmwareVer;
    private String bleSoftwareVer;
    private String bleAerialVer;
    private String bleCaliVer;
    private String bleProStackVer;
    private String mcuFirmwareVer;
    private String mcuSoftwareVer;

    /**
     * Accessors are listed alphabetically. A new field needs its own pair here, but toString
     * includes it automatically.
     */
    public String getBleAerialVer() {
        return bleAerialVer;
    }

    public String getBleCaliVer() {
        return bleCaliVer;
    }

    public String getBleFirmwareVer() {
        return bleFirmwareVer;
    }

    public String getBleProStackVer() {
        return bleProStackVer;
    }

    public String getBleSoftwareVer() {
        return bleSoftwareVer;
    }

    public String getCloudVer() {
        return cloudVer;
    }

    public String getCommuProVer() {
        return commuProVer;
    }

    public String getMcuFirmwareVer() {
        return mcuFirmwareVer;
    }

    public String getMcuSoftwareVer() {
        return mcuSoftwareVer;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public String getSeVer() {
        return seVer;
    }

    public String getSecurityCompVer() {
        return securityCompVer;
    }

    public void setBleAerialVer(String bleAerialVer) {
        this.bleAerialVer = bleAerialVer;
    }

    public void setBleCaliVer(String bleCaliVer) {
        this.bleCaliVer = bleCaliVer;
    }

    public void setBleFirmwareVer(String bleFirmwareVer) {
        this.bleFirmwareVer = bleFirmwareVer;
    }

    public void setBleProStackVer(String bleProStackVer) {
        this.bleProStackVer = bleProStackVer;
    }

    public void setBleSoftwareVer(String bleSoftwareVer) {
        this.bleSoftwareVer = bleSoftwareVer;
    }

    public void setCloudVer(String cloudVer) {
        this.cloudVer = cloudVer;
    }

    public void setCommuProVer(String commuProVer) {
        this.commuProVer = commuProVer;
    }

    public void setMcuFirmwareVer(String mcuFirmwareVer) {
        this.mcuFirmwareVer = mcuFirmwareVer;
    }

    public void setMcuSoftwareVer(String mcuSoftwareVer) {
        this.mcuSoftwareVer = mcuSoftwareVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public void setSeVer(String seVer) {
        this.seVer = seVer;
    }

    public void setSecurityCompVer(String securityCompVer) {
        this.securityCompVer = securityCompVer;
    }

    @Override
    public String toString() {
        // A new Gson is built on each call with default settings, so unset null fields are left
        // out and an empty instance prints {}.
        return new Gson().toJson(this);
    }
}
