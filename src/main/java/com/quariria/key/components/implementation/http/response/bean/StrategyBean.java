/*
 * Holds a collection strategy: integer switches and target URLs for base, ext and log collection,
 * an upload-strategy URL, env, a vehicle-status collect step and a vehicle log level. The
 * vehicle-status and vehicle-log accessors are aliases that read and write the ext and log collect
 * fields, so each pair of names shares one piece of state. isValid is the only check, and toString
 * renders the object as JSON through Gson.
 */
package com.quariria.key.components.implementation.http.response.bean;

import com.google.gson.Gson;
import com.quariria.key.util.TextUtils;

public class StrategyBean {

    private int baseCollectSwitch;

    private String baseCollectUrl;

    private int extCollectSwitch;

    private String extCollectUrl;

    private int logCollectSwitch;

    private String logCollectUrl;

    private String uploadStrategyUrl;

    private int env;

    /**
     * Every how many vehicle statuses one is uploaded.
     */
    private int vehicleStatusCollectStep;

    private int vehicleLogLevel;

    public int getBaseCollectSwitch() {
        return baseCollectSwitch;
    }

    public String getBaseCollectUrl() {
        return baseCollectUrl;
    }

    public int getEnv() {
        return env;
    }

    public int getExtCollectSwitch() {
        return extCollectSwitch;
    }

    public String getExtCollectUrl() {
        return extCollectUrl;
    }

    public int getLogCollectSwitch() {
        return logCollectSwitch;
    }

    public String getLogCollectUrl() {
        return logCollectUrl;
    }

    public String getUploadStrategyUrl() {
        return uploadStrategyUrl;
    }

    /**
     * Requires only the base collect URL and the upload-strategy URL to pass TextUtils.isNotEmpty;
     * the ext and log URLs, the switches, env, the step and the level are not checked, so a
     * strategy with just those two URLs set counts as valid.
     */
    public boolean isValid() {
        return (TextUtils.isNotEmpty(getBaseCollectUrl()) && TextUtils.isNotEmpty(getUploadStrategyUrl()));
    }

    public void setBaseCollectSwitch(int baseCollectSwitch) {
        this.baseCollectSwitch = baseCollectSwitch;
    }

    public void setBaseCollectUrl(String baseCollectUrl) {
        this.baseCollectUrl = baseCollectUrl;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public void setExtCollectSwitch(int extCollectSwitch) {
        this.extCollectSwitch = extCollectSwitch;
    }

    public void setExtCollectUrl(String extCollectUrl) {
        this.extCollectUrl = extCollectUrl;
    }

    public void setLogCollectSwitch(int logCollectSwitch) {
        this.logCollectSwitch = logCollectSwitch;
    }

    public void setLogCollectUrl(String logCollectUrl) {
        this.logCollectUrl = logCollectUrl;
    }

    public void setUploadStrategyUrl(String uploadStrategyUrl) {
        this.uploadStrategyUrl = uploadStrategyUrl;
    }

    /**
     * The vehicle-status collect URL and switch are the ext collect ones, the vehicle log switch
     * the log collect one.
     */
    public String getVehicleStatusCollectUrl() {
        return extCollectUrl;
    }

    /**
     * Writing through this alias overwrites extCollectUrl, so getExtCollectUrl returns the new
     * value too; the switch and log-switch aliases below behave the same way.
     */
    public void setVehicleStatusCollectUrl(String vehicleStatusCollectUrl) {
        this.extCollectUrl = vehicleStatusCollectUrl;
    }

    public int getVehicleStatusCollectSwitch() {
        return extCollectSwitch;
    }

    public void setVehicleStatusCollectSwitch(int vehicleStatusCollectSwitch) {
        this.extCollectSwitch = vehicleStatusCollectSwitch;
    }

    public int getVehicleLogSwitch() {
        return logCollectSwitch;
    }

    public void setVehicleLogSwitch(int vehicleLogSwitch) {
        this.logCollectSwitch = vehicleLogSwitch;
    }

    public int getVehicleStatusCollectStep() {
        return vehicleStatusCollectStep;
    }

    public void setVehicleStatusCollectStep(int vehicleStatusCollectStep) {
        this.vehicleStatusCollectStep = vehicleStatusCollectStep;
    }

    public int getVehicleLogLevel() {
        return vehicleLogLevel;
    }

    public void setVehicleLogLevel(int vehicleLogLevel) {
        this.vehicleLogLevel = vehicleLogLevel;
    }

    @Override
    public String toString() {
        // Gson reads the private fields by reflection, so the JSON shows keys such as
        // extCollectSwitch and logCollectSwitch, never the vehicle alias names.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
