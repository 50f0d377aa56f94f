/*
 * Holds the identity values and the three upload URLs used to set up data reporting.
 * initDefaultUrlIfNeed keeps the URLs only when all three are non-empty; otherwise it replaces all
 * three with DMConstant defaults. getManufacturer picks a name from SdkConfig.securityType.
 */
package com.quariria.key.components.dependence.dharma;

import android.content.Context;

import com.quariria.key.components.dependence.dharma.constant.DMConstant;
import com.quariria.key.util.TextUtils;

import com.quariria.key.sdk.SdkConfig;

/**
 * 打点数据初始化
 */
public class AresInit {

    private String uploadUrl;
    private String vehicleStatusUrl;
    private String configurationUrl;
    private String userId;
    private String mobile;
    private String appId;
    private String deviceId;

    public AresInit(String userId, String mobile, String appId, String deviceId) {
        this.userId = userId;
        this.mobile = mobile;
        this.appId = appId;
        this.deviceId = deviceId;
    }

    public void initSdk(Context context) {
    }

    public void initDefaultUrlIfNeed() {
        // For example, with uploadUrl and configurationUrl set but vehicleStatusUrl empty, the
        // check fails and all three URLs are overwritten, including the two that were set.
        if (TextUtils.isNotEmpty(uploadUrl)
                && TextUtils.isNotEmpty(configurationUrl)
                && TextUtils.isNotEmpty(vehicleStatusUrl)) {
            return;
        }
        setUploadUrl(DMConstant.DEFAULT_UPLOAD_URL);
        setVehicleStatusUrl(DMConstant.DEFAULT_VEHICLE_STATUS_UPLOAD_URL);
        setConfigurationUrl(DMConstant.DEFAULT_CONFIGURATION_URL);
    }

    public void setConfigurationUrl(String configurationUrl) {
        this.configurationUrl = configurationUrl;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setVehicleStatusUrl(String vehicleStatusUrl) {
        this.vehicleStatusUrl = vehicleStatusUrl;
    }

    private static String getManufacturer() {
        // Any security type other than the two Thales cases keeps this default.
        String manufacturer = "examplevendor";
        switch (SdkConfig.securityType) {
            case ThalesTA_AES:
            case ThalesTA_PKI:
                manufacturer = "Thales";
                break;
        }
        return manufacturer;
    }

    void setExtAnalyticsData() {
    }

}
