/*
 * Process-wide holder of the one SecurityBridge in use, created as a SessionBridge; getInstance
 * uses double-checked locking on a volatile field so only one holder is built.
 */
package com.quariria.key.security.bridge;

import com.quariria.key.security.bridge.impl.SessionBridge;

public class SecurityBridgeHolder {
    private volatile static SecurityBridgeHolder instance;
    private SecurityBridge bridge;

    private SecurityBridgeHolder() {
        bridge = new SessionBridge();
    }

    public static SecurityBridgeHolder getInstance() {

        if (instance == null) {
            synchronized (SecurityBridgeHolder.class) {
                if (instance == null) {
                    instance = new SecurityBridgeHolder();
                }
            }
        }
        return instance;
    }

    public final SecurityBridge getBridge() {
        if (null == bridge) {
            bridge = new SessionBridge();
        }
        return bridge;
    }

    /**
     * A fresh SessionBridge starts with no engine, so isInstalled or installTa must run again
     * before the engine-backed calls.
     */
    public final void resetBridge() {
        bridge = new SessionBridge();
    }
}
