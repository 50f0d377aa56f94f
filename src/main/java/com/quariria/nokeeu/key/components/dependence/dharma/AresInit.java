/*
 * Holds the identity values (user, mobile, app, device) and the three endpoint URLs used to
 * configure Ares at start-up. The constructor fixes the identity, setters replace the device id
 * and each URL, and initDefaultUrlIfNeed fills the URLs from the DMConstant defaults when the set
 * is incomplete. Custom URLs should therefore be set before that call.
 */
package com.quariria.nokeeu.key.components.dependence.dharma;

import android.content.Context;

import com.quariria.nokeeu.BuildConfig;
import com.quariria.nokeeu.key.components.dependence.dharma.constant.DMConstant;
import com.quariria.nokeeu.key.util.TextUtils;

/**
 * 初始化时的Ares的配置类
 */

public class AresInit {
    private String userId;
    private String mobile;
    private String appId;
    private String deviceId;
    /**
     * Only the two Thales security types report "Thales"; every other build type falls back to
     * "quariria".
     */
    private static String getManufacturer(){
        switch (BuildConfig.FEATURE_SECURITY_TYPE_2) {
            case ThalesTA_AES:
            case ThalesTA_PKI:
                return "Thales";
            default:
                return "quariria";
        }
    }

    /**
     * Endpoints for uploads, vehicle status and configuration. Each stays null until its setter or
     * initDefaultUrlIfNeed assigns it.
     */
    private String uploadUrl;
    private String vehicleStatusUrl;
    private String configurationUrl;

    public AresInit(String userId, String mobile, String appId, String deviceId) {
        this.userId = userId;
        this.mobile = mobile;
        this.appId = appId;
        this.deviceId = deviceId;
    }

    void setExtAnalyticsData() {
    }



    public void initDefaultUrlIfNeed() {
        // The defaults are all-or-nothing: if even one of the three URLs is empty, all three are
        // overwritten. A custom upload URL is lost when, for example, the configuration URL was
        // left unset.
        if (TextUtils.isNotEmpty(uploadUrl)
                && TextUtils.isNotEmpty(configurationUrl)
                && TextUtils.isNotEmpty(vehicleStatusUrl))
            return;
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

    public void initSdk(Context context) {

    }
}
