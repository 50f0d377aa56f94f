/*
 * Holds the settings for the analytics library (app id, upload, config and vehicle status URLs,
 * extra params and headers, an encryption callback and a log switch), filled through plain setters
 * or through the nested Builder. Builder.build creates an instance and copies each builder field
 * into it through the matching setter, so both routes end in the same state. AresEx reads
 * getParams from this object and merges that map into each click, execute and vehicle status event
 * before handing it on.
 */
package com.quariria.ares.config;

import com.quariria.ares.encrypt.EncryptCallBack;

import java.util.HashMap;

public class AresConfiguration {
    /**
     * The strings start as empty strings rather than null, so reading a value that was never set
     * yields "" instead of null.
     */
    private String app_id = "";
    /**
     * 上传路径地址
     */
    private String uploadUrl = "";
    /**
     * 配置信息地址
     */
    private String configUrl = "";
    /**
     * 车况信息地址
     */
    private String vehicleStatusUrl = "";
    /**
     * params and headers stay null until set, so callers must check for null, as AresEx does
     * before merging params. The map is stored by reference, so later changes to the caller's map
     * show up here.
     */
    private HashMap<String, String> params  ;
    private HashMap<String, String> headers ;
    private EncryptCallBack encryptCallBack;
    private boolean enableLog;


    public String getAppId() {
        return app_id;
    }

    public String getConfigUrl() {
        return configUrl;
    }


    public EncryptCallBack getEncryptCallBack() {
        return encryptCallBack;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }


    public HashMap<String, String> getParams() {
        return params;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getVehicleStatusUrl() {
        return vehicleStatusUrl;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }


    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public void setEncryptCallBack(EncryptCallBack encryptCallBack) {
        this.encryptCallBack = encryptCallBack;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }


    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setVehicleStatusUrl(String vehicleStatusUrl) {
        this.vehicleStatusUrl = vehicleStatusUrl;
    }

    /**
     * Fluent builder whose setters each return this so calls can be chained; if a setter is called
     * twice, the later value wins. Defaults match the outer class: empty strings, null maps and
     * callback, logging off.
     */
    public static class Builder{
        private String app_id = "";
        private String uploadUrl = "";
        private String configUrl = "";
        private String vehicleStatusUrl = "";
        private HashMap<String, String> params;
        private HashMap<String, String> headers;
        private EncryptCallBack encryptCallBack;
        private boolean enableLog;

        /**
         * Each call creates a new configuration, but the two maps are handed over by reference, so
         * configurations built from one builder share the same params and headers maps.
         */
        public AresConfiguration build(){
            AresConfiguration config = new AresConfiguration();
            config.setUploadUrl(uploadUrl);
            config.setConfigUrl(configUrl);
            config.setVehicleStatusUrl(vehicleStatusUrl);
            config.setAppId(app_id);
            config.setEncryptCallBack(encryptCallBack);
            config.setEnableLog(enableLog);
            config.setHeaders(headers);
            config.setParams(params);
            return config;
        }

        public Builder setAppId(String app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public Builder setEncryptCallBack(EncryptCallBack callBack) {
            this.encryptCallBack = callBack;
            return this;
        }

        public Builder setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Sets the same enableLog flag that the outer class exposes through setEnableLog and
         * isEnableLog.
         */
        public Builder setLogEnable(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }


        public Builder setParams(HashMap<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public Builder setVehicleStatusUrl(String vehicleStatusUrl) {
            this.vehicleStatusUrl = vehicleStatusUrl;
            return this;
        }
    }
}
