/*
 * Gathers twelve version strings for SDK, server, BLE, MCU, security element and protocol parts.
 * Each is a bare field with a getter and setter and no checks. toString renders the object as JSON
 * through Gson, so the field names double as the JSON keys of that text.
 */
package cn.com.galvebex.skc.entity;

import com.google.gson.Gson;

/**
 * 各组件版本对应类
 */
public class DSPSDKVersionInfo {
    /**
     * 蓝牙天线硬件版本
     */
    private String bleAntennaHardwareVersion;
    /**
     * 蓝牙固件版本
     */
    private String bleFirmwareVersion;
    /**
     * 蓝牙定位算法版本
     */
    private String bleLocationAlgorithmVersion;
    /**
     * 蓝牙协议版本
     */
    private String bleProtocolVersion;
    /**
     * 蓝牙软件版本
     */
    private String bleSoftwareVersion;
    /**
     * 通信协议版本
     */
    private String communicationProtocolVersion;
    /**
     * MCU固件版本
     */
    private String mcuFirmwareVersion;
    /**
     * MCU软件版本
     */
    private String mcuSoftwareVersion;
    /**
     * SDK版本
     */
    private String sdkVersion;
    /**
     * SE版本
     */
    private String seVersion;
    /**
     * 安全组件版本
     */
    private String securityComponentVersion;
    /**
     * 服务端版本
     */
    private String serverVersion;


    /**
     * Getters return the stored string as is, which is null for any version never set; there are
     * no defaults.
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

    /**
     * Setters accept any string, null included, and apply no format checks.
     */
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

    @Override
    public String toString() {
        // A new Gson is built on every call. Gson reads the private fields by reflection and by
        // default leaves out null ones, so if only sdkVersion is set the result has just a
        // sdkVersion key. Renaming a field changes the key in this output.
        return new Gson().toJson(this);
    }
}
