package com.quariria.key.config.vehiclecommand.bean;

import com.quariria.key.config.vehicleinfo.convert.Regulation;

import java.util.ArrayList;

/**
 * The config of one vehicle model: the app it belongs to, its commands and the rules that parse
 * its vehicle status.
 */
public class VehicleItemBean {

    private String appId;
    private String model;
    private ArrayList<CommandBean> commandList;
    private Regulation vehicleInfo;

    public String getAppId() {
        return appId;
    }

    public String getModel() {
        return model;
    }

    public ArrayList<CommandBean> getCommandList() {
        return commandList;
    }

    public Regulation getVehicleInfo() {
        return vehicleInfo;
    }
}
