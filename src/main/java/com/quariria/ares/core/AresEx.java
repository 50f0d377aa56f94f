/*
 * Wraps an AresManager and sends each public call to it, so callers add click, execute, page and
 * vehicle status events through one object. The constructor keeps the configuration and creates an
 * AresManagerImpl. Before click, execute and vehicle status events are passed on, the
 * configuration's params are copied into the event's value map. Each method first calls
 * initAresSdk, so a no-op DefaultAresManager takes over if no manager is set.
 */
package com.quariria.ares.core;

import android.content.Context;
import android.util.Log;

import com.quariria.ares.analytics.AresManagerImpl;
import com.quariria.ares.config.AresConfiguration;
import com.quariria.ares.core.defaults.DefaultAresManager;
import com.quariria.ares.encrypt.EncryptCallBack;

import java.util.Map;

public class AresEx {
    private AresManager mAresSdk;
    private AresConfiguration mAresConfig;

    public AresEx(Context context, AresConfiguration config) {
        this.mAresConfig = config;
        // The field is still null when the constructor runs, so this branch builds the
        // AresManagerImpl from the given context and config.
        if (null == mAresSdk || !(mAresSdk instanceof AresManagerImpl)) {
            Log.d("AresExTag", "初始化埋点库");
            mAresSdk = new AresManagerImpl(context, config);
        } else {
            mAresSdk.updateAres(config);
            Log.d("AresExTag", "更新埋点库");
        }
    }

    /**
     * Puts a do-nothing manager in place when none exists, so the calls that follow never
     * dereference null.
     */
    private void initAresSdk() {
        if (null == mAresSdk) {
            mAresSdk = new DefaultAresManager();
        }
    }

    /**
     * 点击事件
     *
     * @param eventId 事件id
     * @param valueMap 事件参数
     * @param msgId  事务处理id
     */
    public void addClickEvent(String eventId, ParseValue valueMap, String msgId) {
        initAresSdk();
        // putAll writes into the caller's own ParseValue map and overwrites matching keys: an
        // event map {a=1} with config params {a=2, b=3} becomes {a=2, b=3}. The merge is skipped
        // when the config, its params or the event map is null.
        if (mAresConfig != null && mAresConfig.getParams() != null && valueMap != null) {
            valueMap.getAll().putAll(mAresConfig.getParams());
        }
        // A null ParseValue is passed on as a null map rather than an empty one.
        mAresSdk.addClickEvent(eventId, (valueMap == null ? null : valueMap.getAll()), msgId);
    }

    /**
     * 执行事件
     *
     * @param eventId 事件id
     * @param valueMap 事件参数
     * @param msgId 事务处理id
     */
    public void addExecuteEvent(String eventId, ParseValue valueMap, String msgId) {
        initAresSdk();
        if (mAresConfig != null && mAresConfig.getParams()!= null && valueMap != null) {
            valueMap.getAll().putAll(mAresConfig.getParams());
        }
        mAresSdk.addExecuteEvent(eventId, (valueMap == null ? null : valueMap.getAll()), msgId);
    }

    /**
     * 页面事件
     *
     * @param eventId 事件id
     * @param valueMap 事件参数
     * @param msgId  事务处理id
     */
    public void addPageEvent(String eventId, Map<String, String> valueMap, String msgId) {
        // Page events take a plain Map and skip the config params merge that the other event
        // methods do.
        initAresSdk();
        mAresSdk.addPvEvent(eventId, valueMap, msgId);

    }

    /**
     * 车况信息
     *
     * @param eventId 事件id
     * @param valueMap 事件参数
     * @param msgId   事务处理id
     */
    public void addVehicleStatusEvent(String eventId, ParseValue valueMap, String msgId) {
        initAresSdk();
        if (mAresConfig != null && mAresConfig.getParams() != null && valueMap != null) {
            valueMap.getAll().putAll(mAresConfig.getParams());
        }
        mAresSdk.addVehicleInfoEvent(eventId, (valueMap == null ? null : valueMap.getAll()), msgId);
    }


    /**
     *
     * @return AresManager
     * @deprecated 此方法已被标记弃用, 请使用 {@code addClickEvent},{@code addPageEvent} 等方法代替
     */
    @Deprecated
    public AresManager getInstance() {
        // Returns the live delegate, so calls made on it bypass the params merge done by this
        // wrapper.
        initAresSdk();
        return mAresSdk;
    }

    /**
     * 设置加密方式
     *
     * @param callBack
     * @deprecated  此方法已被标记弃用，使用 {@code AresConfiguration} 中的 {@code mAresConfig.Builder().setEncryptCallBack()}
     */
    @Deprecated
    public void setEncryptCallBack(EncryptCallBack callBack) {
        initAresSdk();
        mAresSdk.setEncryptCallBack(callBack);

    }

    public void setAnalyticsExt(String ext) {
        initAresSdk();
        mAresSdk.setAnalyticsExt(ext);
    }

    public void setAnalyticsLat(String lat) {
        initAresSdk();
        mAresSdk.setAnalyticsLat(lat);
    }

    public void setAnalyticsLng(String lng) {
        initAresSdk();
        mAresSdk.setAnalyticsLng(lng);
    }

    public void setAnalyticsVckVersion(String vckVersion) {
        initAresSdk();
        mAresSdk.setAnalyticsVckVersion(vckVersion);
    }


}
