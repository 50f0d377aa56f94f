package com.quariria.ares;

import android.content.Context;

import com.quariria.ares.config.AresConfiguration;
import com.quariria.ares.core.AresEx;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics client the key SDK holds: one AresEx built from the configuration.
 */
public class AnalyticsOps {
    private final AresEx aresEx;
    private final Map<String, String> sdkExtParams = new HashMap<>();

    public AnalyticsOps(Context context, AresConfiguration configuration) {
        aresEx = new AresEx(context, configuration);
    }

    /**
     * An execute event; the SDK's events carry no transaction id.
     */
    public void addExecuteEvent(String eventId, AnalyticsValue value) {
        aresEx.addExecuteEvent(eventId, value, null);
    }

    /**
     * The SDK version stamped on every later record.
     */
    public void setVckVersion(String vckVersion) {
        aresEx.setAnalyticsVckVersion(vckVersion);
    }

    /**
     * An SDK extension parameter: the parameters set so far go as one JSON object in the ext
     * field (pvext) of every later record.
     */
    public void addSdkExtParam(String key, String value) {
        sdkExtParams.put(key, value);
        aresEx.setAnalyticsExt(new JSONObject(sdkExtParams).toString());
    }
}
