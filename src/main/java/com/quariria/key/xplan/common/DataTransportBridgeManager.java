/*
 * A process-wide registry that routes data requests to XDataTransportBridge instances by their
 * bridge key. It is an eager singleton backed by a ConcurrentHashMap. register ignores null
 * bridges and empty keys, and a later bridge replaces an earlier one with the same key.
 * getTransportData hands the sn to the bridge's onDataReturn and returns null when no bridge is
 * registered.
 */
package com.quariria.key.xplan.common;

import android.text.TextUtils;

import com.quariria.key.xplan.listener.XDataTransportBridge;

import java.util.concurrent.ConcurrentHashMap;

public class DataTransportBridgeManager {

    private static DataTransportBridgeManager instance = new DataTransportBridgeManager();

    public static DataTransportBridgeManager getInstance() {
        return instance;
    }

    private DataTransportBridgeManager() {
    }

    private ConcurrentHashMap<String, XDataTransportBridge> queue = new ConcurrentHashMap<>();

    public Object getTransportData(String bridgeKey, String sn) {
        XDataTransportBridge bridge = queue.get(bridgeKey);
        if (bridge != null) {
            return bridge.onDataReturn(sn);
        }
        return null;
    }

    public void register(XDataTransportBridge dataBridge) {
        if (dataBridge == null || TextUtils.isEmpty(dataBridge.getBridgeKey())) {
            return;
        }
        // Both branches put, so registering under an existing key overwrites the earlier bridge.
        if (queue.containsKey(dataBridge.getBridgeKey())) {
            queue.put(dataBridge.getBridgeKey(), dataBridge);
        } else {
            queue.put(dataBridge.getBridgeKey(), dataBridge);
        }
    }

    public void unregister(XDataTransportBridge dataBridge) {
        if (dataBridge == null || TextUtils.isEmpty(dataBridge.getBridgeKey())) {
            return;
        }
        // Removes whatever bridge is stored under this key, even if a different instance
        // registered it later.
        queue.remove(dataBridge.getBridgeKey());
    }
}
