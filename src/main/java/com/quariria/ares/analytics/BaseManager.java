/*
 * Holds the state shared by analytics managers and starts the native layer. initNative, called
 * from a subclass constructor, stores the encrypt callback, builds the database and data paths
 * under the app's files dir and reads the network type. It then sends an AresBasicModel of device
 * info, paths and config URLs to native_init. The setAnalytics setters fill a static map that
 * addRecord reads for every record, and one Gson instance writes both the init and the record
 * JSON.
 */
package com.quariria.ares.analytics;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quariria.ares.analytics.model.AresBasicModel;
import com.quariria.ares.config.AresConfiguration;
import com.quariria.ares.core.AresExConfig;
import com.quariria.ares.core.AresManager;
import com.quariria.ares.encrypt.EncryptCallBack;
import com.quariria.ares.natives.AresNative;
import com.quariria.ares.natives.OnSyncCompleteListener;
import com.quariria.ares.natives.Proxy;
import com.quariria.ares.util.BaseInfoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseManager implements AresManager {
    /**
     * serializeNulls keeps unset fields in the JSON as explicit nulls instead of leaving them out.
     */
    Gson gson = new GsonBuilder().serializeNulls().create();

    private String dbPath;
    private String dataDir;
    String networkType = "";
    EncryptCallBack encryptCallBack;

    static final String AnalyticsExt = "AnalyticsExt";
    static final String AnalyticsLat = "AnalyticsLat";
    static final String AnalyticsLng = "AnalyticsLng";
    static final String AnalyticsVckVersion = "AnalyticsVckVersion";
    /**
     * Static, so every manager instance reads and writes the same values; a setter call affects
     * all records built after it.
     */
    final static Map<String, String> mAnalyticsData = new HashMap<>();

    /**
     * Initializes the native layer with the given configuration.
     *
     * @param context context
     * @param config  AresConfiguration
     */
    void initNative(Context context, final AresConfiguration config) {
        // Any failure here is only logged, so a partly initialized manager can still be returned
        // to callers.
        try {
            // Set first, so the callback is in place even if a later step throws.
            setEncryptCallBack(config.getEncryptCallBack());
            createDataBasePath(context, config.getAppId());

            networkType = BaseInfoUtils.getNetworkType(context);

            // The whole base info goes to native as a JSON string in policyPayload, and some of
            // its fields are also copied into separate fields below.
            String json = gson.toJson(BaseInfoUtils.getBaseInfo());
            AresBasicModel info = new AresBasicModel();
            info.enableLog = config.isEnableLog();
            info.policyPayload = json;
            info.databasePath = dbPath;
            info.localFilePath = dataDir;
            info.app_version = BaseInfoUtils.getBaseInfo().app_version;
            info.app_build = BaseInfoUtils.getBaseInfo().app_build;
            info.resolution_ratio = BaseInfoUtils.getBaseInfo().resolution_ratio;
            info.sdk_version = BaseInfoUtils.getBaseInfo().sdk_version;
            info.imsi = BaseInfoUtils.getBaseInfo().imsi;
            info.ares_version = AresExConfig.ARES_VERSION;
            info.strategy_url = config.getConfigUrl();
            info.upload_url = config.getUploadUrl();
            info.ext_data_url = config.getVehicleStatusUrl();
            info.app_id = config.getAppId();
            info.headers = config.getHeaders();
            info.params = config.getParams();

            // The sync listener ignores the value it receives.
            AresNative.native_init(gson.toJson(info), config.getAppId(), new OnSyncCompleteListener() {
                @Override
                public void onSyncComplete(String base64) {

                }
            });
            Proxy.setProxy(false, config.getAppId());
        } catch (Exception e) {
            Log.e("ContentValues", e.toString());
        }
    }

    /**
     * For app id "demo", dbPath ends in /quariria/analytics/demo/analytics.db and dataDir ends in
     * /demo/, both under the files dir.
     */
    private void createDataBasePath(Context context, String appid) {
        this.dbPath = getDatabasesPath(context, appid);
        this.dataDir = context.getFilesDir() + File.separator + appid + File.separator;
    }

    private String getDatabasesPath(Context context, String appid) {
        String dir = context.getFilesDir().getAbsolutePath() + "/quariria/" + "analytics" + "/" + appid + File.separator;
        File databasePath = new File(dir);
        // A failed mkdirs is only logged; the database path is still returned and passed to
        // native.
        if (!databasePath.exists() && !databasePath.mkdirs()) {
            Log.e("ContentValues", "Create analytics database path in cached failed.");
        }
        return dir + "analytics.db";
    }

    @Override
    public void setAnalyticsExt(String value) {
        mAnalyticsData.put(AnalyticsExt, value);
    }

    @Override
    public void setAnalyticsLat(String value) {
        mAnalyticsData.put(AnalyticsLat, value);
    }

    @Override
    public void setAnalyticsLng(String value) {
        mAnalyticsData.put(AnalyticsLng, value);
    }

    @Override
    public void setAnalyticsVckVersion(String value) {
        mAnalyticsData.put(AnalyticsVckVersion, value);
    }

    @Override
    public void setEncryptCallBack(EncryptCallBack encryptCallBack) {
        this.encryptCallBack = encryptCallBack;
    }

    @Override
    public void reloadRemoteConfig() {
        AresNative.native_reload_configuration();
    }
}
