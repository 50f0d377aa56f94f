/*
 * The contract that AresEx sends calls to: four event types, each taking an event id, a string map
 * of parameters and a message id, plus setters for encryption, configuration and analytics context
 * fields. AresManagerImpl and the no-op DefaultAresManager both implement it.
 */
package com.quariria.ares.core;

import com.quariria.ares.config.AresConfiguration;
import com.quariria.ares.encrypt.EncryptCallBack;

import java.util.Map;

public interface AresManager {
    void addClickEvent(String eventId, Map<String, String> valueMap, String msgId);

    void addExecuteEvent(String eventId, Map<String, String> valueMap, String msgId);

    void addPvEvent(String eventId, Map<String, String> valueMap, String msgId);

    void addVehicleInfoEvent(String eventId, Map<String, String> valueMap, String msgId);

    /**
     * 设置数据加密方式
     * @param callBack A Callback interface to use encrypt
     */
    void setEncryptCallBack(EncryptCallBack callBack);

    /**
     * AresEx calls this only on its update branch, with the new configuration.
     */
    void updateAres(AresConfiguration configuration);

    void reloadRemoteConfig();

    void setAnalyticsExt(String ext);

    void setAnalyticsLat(String lat);

    void setAnalyticsLng(String lng);

    void setAnalyticsVckVersion(String vckVersion);

}
