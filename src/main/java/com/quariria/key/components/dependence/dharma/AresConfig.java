/*
 * Holds the app id and the three analytics endpoint URLs, and turns them into an AresConfiguration
 * that creates the AnalyticsOps client. The setters must run before initAres, because the builder
 * reads the fields only at that moment. A later setter call does not change a client that is
 * already built. analyticsOps stays null until initAres runs, and callers test for that.
 */
package com.quariria.key.components.dependence.dharma;

import android.content.Context;

import com.quariria.ares.AnalyticsOps;
import com.quariria.ares.config.AresConfiguration;
import com.quariria.key.business.InitBusiness2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.util.QuaririaDeviceUtils;

public class AresConfig {
    private String configUrl;
    private String vehicleStatusUrl;
    private String uploadUrl;
    public AnalyticsOps analyticsOps;
    private String appId;


    public AresConfig(String appId) {
        this.appId = appId;
        QuaririaDeviceUtils.getDeviceId();
    }

    public final void initAres(Context context) {
        LogUtils.d(InitBusiness2.class, "init ares config");


        // Any URL whose setter was never called goes into the builder as null.
        AresConfiguration configuration = new AresConfiguration.Builder()
                .setAppId(appId)
                .setConfigUrl(configUrl)
                .setUploadUrl(uploadUrl)
                .setVehicleStatusUrl(vehicleStatusUrl)
                .setLogEnable(false)
                .setEncryptCallBack(new AresEncryptCallback()) // 加密回调实现
                .build();

        // Each call builds a new client and replaces the previous reference.
        analyticsOps = new AnalyticsOps(context, configuration);
        analyticsOps.setVckVersion("3.0.4");
        LogUtils.d(InitBusiness2.class, "initAnalyticsOpsAndSetArgs() end...，vckVersion:" + "3.0.4");

    }

    public final void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public final void setVehicleStatusUrl(String vehicleStatusUrl) {
        this.vehicleStatusUrl = vehicleStatusUrl;
    }

    public final void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
