/*
 * Turns page, click, execute and vehicle-info calls into analytics records and hands them to the
 * native layer. Each public add method first runs a private builder, which creates the matching
 * model, stores the params as a JSON string and passes the model to addRecord when the id is
 * non-empty; the add method then writes a log line. addRecord stamps the model with the did, the
 * shared location, version and extension values, the network type and the current time. It then
 * serializes the model, encrypted when a callback is set, and calls the native store keyed by the
 * app id. The constructor validates the config and starts the native layer before any record is
 * added.
 */
package com.quariria.ares.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quariria.ares.analytics.model.AMClickEvent;
import com.quariria.ares.analytics.model.AMExecuteEvent;
import com.quariria.ares.analytics.model.AMPageEvent;
import com.quariria.ares.analytics.model.AMVehicleInfoEvent;
import com.quariria.ares.analytics.model.AnalyticsModel;
import com.quariria.ares.analytics.model.EncryptedModel;
import com.quariria.ares.config.AresConfiguration;
import com.quariria.ares.core.AresModel;
import com.quariria.ares.dev.GlobalConfig;
import com.quariria.ares.log.AresLogger;
import com.quariria.ares.natives.AresNative;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AresManagerImpl extends BaseManager {

    /**
     * Tag for the Log.e call in addRecord.
     */
    private final String TAG = AresManagerImpl.class.getSimpleName();
    /**
     * Kept for its app id, which each native call in addRecord passes.
     */
    AresConfiguration mConfig;

    public AresManagerImpl(Context context, AresConfiguration config) {
        // Validation runs before any global or native setup, so a bad config throws without
        // initializing anything; an empty app id is rejected the same way as a null one.
        if (config.getEncryptCallBack() == null) {
            throw new IllegalArgumentException("encrypt callback can not be null");
        }
        if (config.getAppId() == null || config.getAppId().isEmpty()) {
            throw new IllegalArgumentException("app id can not be null");
        }
        mConfig = config;
        GlobalConfig.init(context, config.isEnableLog());
        // initNative catches its own exceptions, so a native setup failure does not stop
        // construction.
        initNative(context, config);
    }

    @Override
    public void addExecuteEvent(String eventId, Map<String, String> params, String did) {
        // The record is built from the caller's params before the null check below, so a null map
        // gives a null event_param; the empty map only makes the log show {}.
        addInternalExecuteEvent(eventId, params, did);
        if (params == null) {
            params = new ConcurrentHashMap<>();
        }
        // Event id "000000000" is still recorded but writes no log line.
        if (!"000000000".equals(eventId)) {
            AresLogger.info("AnalyticsTagEvent", String.format("GenerateExecute[%s], Params[%s], Des[%s]", eventId, params.toString(), "manual"));
        }
    }

    @Override
    public void addPvEvent(String pageId, Map<String, String> params, String did) {
        addInternalPvEvent(pageId, params, did);
        if (params == null) {
            params = new ConcurrentHashMap<>();
        }
        AresLogger.info("AnalyticsTagPage", String.format("GeneratePage[%s], Params[%s], Des[%s]", pageId, params.toString(), "manual"));
    }

    @Override
    public void addClickEvent(String eventId, Map<String, String> params, String did) {
        addInternalClickEvent(eventId, params, did);
        if (params == null) {
            params = new ConcurrentHashMap<>();
        }
        AresLogger.info("AnalyticsTagEvent", String.format("GenerateClick[%s], Params[%s], Des[%s]", eventId, params.toString(), "manual"));
    }

    @Override
    public void updateAres(AresConfiguration config) {

    }

    @Override
    public void addVehicleInfoEvent(String eventId, Map<String, String> params, String did) {
        addInternalVehicleInfoEvent(eventId, params, did);
        if (params == null) {
            params = new ConcurrentHashMap<>();
        }
        AresLogger.info("AnalyticsTagEvent", String.format("GenerateVehicleStatus[%s], Params[%s], Des[%s]", eventId, params.toString(), "manual"));
    }

    private void addInternalPvEvent(String pageId, Map<String, String> params, String did) {
        try {
            AnalyticsModel e = new AMPageEvent();
            e.page_id = pageId;
            // JSONObject turns the map into an object string, e.g. {"from":"home"}; a null map
            // stays null and, with the null-serializing Gson, appears as null in the record.
            e.page_param = params == null ? null : new JSONObject(params).toString();
            // Null or empty page ids are logged and dropped; any exception while building is
            // printed and swallowed, so callers never see it.
            if (!TextUtils.isEmpty(pageId)) {
                addRecord(e, did);
            } else {
                AresLogger.info("AnalyticsTagPage", "pageId is empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addInternalClickEvent(String eventId, Map<String, String> params, String did) {
        try {
            AresModel model = new AMClickEvent();
            model.event_id = eventId;
            model.event_param = params == null ? null : new JSONObject(params).toString();
            // As with pages, a null or empty event id produces no record.
            if (!TextUtils.isEmpty(eventId)) {
                addRecord(model, did);
            } else {
                AresLogger.info("AnalyticsTagPage", "eventId is empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addInternalExecuteEvent(String eventId, Map<String, String> params, String did) {
        try {
            AresModel model = new AMExecuteEvent();
            model.event_id = eventId;
            model.event_param = params == null ? null : new JSONObject(params).toString();
            // Execute records take the same path as clicks; only the model subclass, and so its
            // type code, differs.
            if (!TextUtils.isEmpty(eventId)) {
                addRecord(model, did);
            } else {
                AresLogger.info("AnalyticsTagPage", "eventId is empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addInternalVehicleInfoEvent(String eventId, Map<String, String> params, String did) {
        try {
            AresModel model = new AMVehicleInfoEvent();
            model.event_id = eventId;
            model.event_param = params == null ? null : new JSONObject(params).toString();
            if (!TextUtils.isEmpty(eventId)) {
                addRecord(model, did);
            } else {
                AresLogger.info("AnalyticsTagPage", "eventId is empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addRecord(AresModel model, String did) {
        // The cast needs the model to be an AnalyticsModel; the four builders above all create
        // one.
        AnalyticsModel analyticsModel = (AnalyticsModel) model;
        analyticsModel.msg_id = did;
        // These values come from the static map shared by all managers and filled by the
        // setAnalytics setters; a key never set yields null.
        analyticsModel.latitude = mAnalyticsData.get(AnalyticsLat);
        analyticsModel.longitude = mAnalyticsData.get(AnalyticsLng);
        analyticsModel.vck_version = mAnalyticsData.get(AnalyticsVckVersion);
        // The network type was read once in initNative and is not refreshed per record.
        analyticsModel.net_type = networkType;
        analyticsModel.event_time = System.currentTimeMillis();
        analyticsModel.pvext = mAnalyticsData.get(AnalyticsExt);
        try {
            String json;
            // The constructor rejects a null callback and initNative stores it, so this branch
            // runs unless setEncryptCallBack later received null, in which case the plain model
            // JSON is stored; the encrypted form wraps the callback's output with the did.
            if (encryptCallBack != null) {
                String payload = encryptCallBack.onEncrypt(gson.toJson(model));
                json = gson.toJson(new EncryptedModel(did, payload));
            } else {
                json = gson.toJson(model);
            }
            // Sends the current network type to native before the record, under the same app id.
            AresNative.native_set_value("networkType", networkType, mConfig.getAppId());
            // The string type code becomes the int record type, e.g. "2" for a click gives 2; a
            // non-numeric code throws NumberFormatException, which is logged below, and the record
            // is dropped.
            AresNative.native_add_record(json, Integer.parseInt(((AnalyticsModel) model).type), did, mConfig.getAppId());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
