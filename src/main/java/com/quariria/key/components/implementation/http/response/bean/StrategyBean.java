package com.quariria.key.components.implementation.http.response.bean;

import com.google.gson.Gson;
import com.quariria.key.util.TextUtils;

public class StrategyBean {

    /**
     * The switch fields are ints rather than booleans, and an unset switch reads as 0.
     */
    private int baseCollectSwitch;

    private String baseCollectUrl;

    private int extCollectSwitch;

    private String extCollectUrl;

    private int logCollectSwitch;

    private String logCollectUrl;

    private String uploadStrategyUrl;

    private int env;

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
     * Only baseCollectUrl and uploadStrategyUrl must be non-empty. The ext and log URLs and all
     * switches are not checked.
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

    @Override
    public String toString() {
        // Serialises every field, including the private ones, to JSON. A new Gson is built on each
        // call.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
