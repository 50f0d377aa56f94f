/*
 * Carries version strings for the SDK, the server and the vehicle-side BLE, security-element,
 * positioning and MCU components as a plain mutable bean. Each setter stores the string exactly as
 * given, null included, and each getter returns it unchanged. Nothing is parsed, compared or
 * checked for format. toString turns the whole object into JSON through Gson, using the Java field
 * names as keys, so renaming a field changes that text.
 */
package com.quariria.key.config;

import com.google.gson.Gson;

/**
 * 版本信息
 */

public class QuaririaVersionInfo {
    /**
     * Version of this SDK itself; like every field here it stays null until its setter runs.
     */
    private String sdkVersion;
    private String serverVersion;
    private String bleFirmwareVersion;  //T-BOX-BLE固件版本号

    private String bleProtocolVersion;  //蓝牙协议版本号
    private String communicationProtocolVersion;  //通讯协议版本号

    private String bleSoftwareVersion; //T-BOX-BLE软件版本号
    private String bleAntennaHardwareVersion; //BLE天线模块 (Antenna) 硬件版本号

    private String seVersion; //tbox-se sdk程序
    private String securityComponentVersion; //tbox-Security Component安全组件
    private String bleLocationAlgorithmVersion; //tbox-ble-pos sdk程序
    private String mcuFirmwareVersion; //mcu固件版本号
    private String mcuSoftwareVersion; //mcu软件版本号

    /**
     * Each field has one getter and one setter, listed by name. A new field needs its own pair to
     * be set or read, but toString picks it up without any change because Gson reads the fields
     * reflectively.
     */
    public String getBleAntennaHardwareVersion() {
        return bleAntennaHardwareVersion;
    }

    public String getBleFirmwareVersion() {
        return bleFirmwareVersion;
    }

    public String getBleLocationAlgorithmVersion() {
        return bleLocationAlgorithmVersion;
    }

    public String getBleProtocolVersion() {
        return bleProtocolVersion;
    }

    public String getBleSoftwareVersion() {
        return bleSoftwareVersion;
    }

    public String getCommunicationProtocolVersion() {
        return communicationProtocolVersion;
    }

    public String getMcuFirmwareVersion() {
        return mcuFirmwareVersion;
    }

    public String getMcuSoftwareVersion() {
        return mcuSoftwareVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSeVersion() {
        return seVersion;
    }

    public String getSecurityComponentVersion() {
        return securityComponentVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setBleAntennaHardwareVersion(String bleAntennaHardwareVersion) {
        this.bleAntennaHardwareVersion = bleAntennaHardwareVersion;
    }

    public void setBleFirmwareVersion(String bleFirmwareVersion) {
        this.bleFirmwareVersion = bleFirmwareVersion;
    }

    public void setBleLocationAlgorithmVersion(String bleLocationAlgorithmVersion) {
        this.bleLocationAlgorithmVersion = bleLocationAlgorithmVersion;
    }

    public void setBleProtocolVersion(String bleProtocolVersion) {
        this.bleProtocolVersion = bleProtocolVersion;
    }

    public void setBleSoftwareVersion(String bleSoftwareVersion) {
        this.bleSoftwareVersion = bleSoftwareVersion;
    }

    public void setCommunicationProtocolVersion(String communicationProtocolVersion) {
        this.communicationProtocolVersion = communicationProtocolVersion;
    }

    public void setMcuFirmwareVersion(String mcuFirmwareVersion) {
        this.mcuFirmwareVersion = mcuFirmwareVersion;
    }

    public void setMcuSoftwareVersion(String mcuSoftwareVersion) {
        this.mcuSoftwareVersion = mcuSoftwareVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSeVersion(String seVersion) {
        this.seVersion = seVersion;
    }

    public void setSecurityComponentVersion(String securityComponentVersion) {
        this.securityComponentVersion = securityComponentVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    /**
     * A fresh Gson is built on every call. Gson's default settings leave null fields out, so an
     * object where nothing was set prints as {} and a partly filled one lists only the versions
     * that were set.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
