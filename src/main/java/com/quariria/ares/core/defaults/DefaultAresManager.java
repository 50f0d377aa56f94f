/*
 * Implements every AresManager method with an empty body, so events, configuration updates and
 * analytics fields sent to it are dropped without error. AresEx falls back to it in initAresSdk
 * when it has no manager, so calls still go through but record nothing.
 */
package com.quariria.ares.core.defaults;

import com.quariria.ares.config.AresConfiguration;
import com.quariria.ares.core.AresManager;
import com.quariria.ares.encrypt.EncryptCallBack;

import java.util.Map;

public class DefaultAresManager implements AresManager{



    /**
     * Does nothing with the event id, map or message id; nothing is stored or sent.
     */
    @Override
    public void addClickEvent(String eventId, Map<String, String> valueMap, String msgId) {

    }

    @Override
    public void addExecuteEvent(String eventId, Map<String, String> valueMap, String msgId) {

    }

    @Override
    public void addPvEvent(String eventId, Map<String, String> valueMap, String msgId) {

    }

    @Override
    public void addVehicleInfoEvent(String eventId, Map<String, String> valueMap, String msgId) {

    }

    @Override
    public void setEncryptCallBack(EncryptCallBack callBack) {

    }

    /**
     * Ignores the configuration, so updating the library has no effect while this manager is in
     * use.
     */
    @Override
    public void updateAres(AresConfiguration configuration) {

    }

    /**
     * No remote configuration is fetched.
     */
    @Override
    public void reloadRemoteConfig() {

    }

    /**
     * Context values such as ext, lat, lng and version are discarded; no getter exists in the
     * interface to read them back.
     */
    @Override
    public void setAnalyticsExt(String ext) {

    }

    @Override
    public void setAnalyticsLat(String lat) {

    }

    @Override
    public void setAnalyticsLng(String lng) {

    }

    @Override
    public void setAnalyticsVckVersion(String vckVersion) {

    }


}
