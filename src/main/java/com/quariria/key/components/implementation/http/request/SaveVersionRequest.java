/*
 * Carries a key record identifier and version strings for the communication protocol, MCU, BLE,
 * SE, security component and SDK parts as a request body, on top of what BaseRequest provides.
 * Setters fill the fields one at a time. toString writes them into one flat JSON-style object in a
 * fixed order and logs that text before returning it.
 */
package com.quariria.key.components.implementation.http.request;

import com.quariria.key.components.implementation.log.LogUtils;

public class SaveVersionRequest extends BaseRequest {
    /**
     * Identifier of the key record these versions belong to. It is written first in toString and
     * is the only entry without a leading comma.
     */
    private String keyInfoId;
    private String commuProVer; // 通信协议
    private String mcuFirmwareVer; // MCU固件版本
    private String mcuSoftwareVer; // MCU软件版本
    private String bleProStackVer;//BLE PRO STACK版本
    private String bleFirmwareVer; // BLE固件版本
    private String bleSoftwareVer; // BLE软件版本
    private String bleCaliVer; // 标定版本
    private String bleAerialVer; // BLE通信协议Aerial版本
    private String seVer; // SE版本
    private String securityCompVer; // 安全组件版本
    private String sdkVer; // DK组件版本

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

    public String getCommuProVer() {
        return commuProVer;
    }

    public String getKeyInfoId() {
        return keyInfoId;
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

    public void setCommuProVer(String commuProVer) {
        this.commuProVer = commuProVer;
    }

    public void setKeyInfoId(String keyInfoId) {
        this.keyInfoId = keyInfoId;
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
        // The text is built by hand, with each field written as "name":"value" and the value
        // always quoted. Because StringBuilder appends a null String as null, a request with
        // keyInfoId k1 and nothing else set gives {"keyInfoId":"k1","commuProVer":"null",...}.
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"keyInfoId\":\"").append(keyInfoId).append('\"');
        sb.append(",\"commuProVer\":\"").append(commuProVer).append('\"');
        sb.append(",\"mcuFirmwareVer\":\"").append(mcuFirmwareVer).append('\"');
        sb.append(",\"mcuSoftwareVer\":\"").append(mcuSoftwareVer).append('\"');
        sb.append(",\"bleProStackVer\":\"").append(bleProStackVer).append('\"');
        sb.append(",\"bleFirmwareVer\":\"").append(bleFirmwareVer).append('\"');
        sb.append(",\"bleSoftwareVer\":\"").append(bleSoftwareVer).append('\"');
        sb.append(",\"bleCaliVer\":\"").append(bleCaliVer).append('\"');
        sb.append(",\"bleAerialVer\":\"").append(bleAerialVer).append('\"');
        sb.append(",\"seVer\":\"").append(seVer).append('\"');
        sb.append(",\"securityCompVer\":\"").append(securityCompVer).append('\"');
        sb.append(",\"sdkVer\":\"").append(sdkVer).append('\"');
        sb.append('}');
        // The debug log sits inside toString, so every string conversion of this object writes a
        // log entry tagged with the class's simple name. That includes conversions made only for
        // concatenation.
        LogUtils.d(SaveVersionRequest.class.getSimpleName(), sb.toString());
        // Builds a fresh String from the same builder, equal to the text just logged.
        return sb.toString();
    }
}
