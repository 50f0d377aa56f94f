package com.quariria.key.config.vehiclecommand.bean;

import java.util.ArrayList;

/**
 * sdkConfig.json: the appId it is for (empty: any) and the config of each vehicle model.
 */
public class JsonConfigResponse {

    private String appId;
    private ArrayList<VehicleItemBean> data;

    public String getAppId() {
        return appId;
    }

    public ArrayList<VehicleItemBean> getData() {
        return data == null ? new ArrayList<>() : data;
    }
}
