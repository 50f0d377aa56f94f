/*
 * Declares the public security-engine API and keeps one process-wide engine. create loads the
 * native library and builds the single SecurityEngineImpl. destroy releases it. Callers run the
 * abstract operations on the engine they get back, between those two calls.
 */
package com.quariria.security;

import android.content.Context;

import com.quariria.security.callback.OperationCallback;

public abstract class SecurityEngine {
    private static SecurityEngineImpl mInstance;

    /**
     * Returns null if the context is null or the native library fails to load or initialize.
     * Otherwise the first call builds the engine, and later calls return that same instance and
     * ignore their context until destroy clears it.
     */
    public static synchronized SecurityEngine create(Context context) {
        if(context == null || !SecurityEngineImpl.initializeNativeLibs()) {
            return null;
        }
        if(mInstance == null) {
            mInstance = new SecurityEngineImpl(context);
        }
        return mInstance;
    }

    /**
     * Does nothing if no engine exists. Otherwise it frees the native handle and clears the field,
     * so the next create builds a fresh engine. System.gc only asks the runtime to collect.
     */
    public static synchronized void destroy() {
        if(mInstance == null) {
            return;
        }
        mInstance.doDestroy();
        mInstance = null;
        System.gc();
    }

    /**
     * In the implementation, SecurityResult methods split the native reply into a status code and
     * a payload, while the int methods return the native status unchanged.
     */
    public abstract SecurityResult getKeyEdf(String ssid);
    public abstract SecurityResult requestAccessSignature(String ssid, byte[] challenge);
    public abstract SecurityResult requestAccessStk(String ssid, byte[] devicePublicKey);
    public abstract SecurityResult getAccessToken(String ssid);
    public abstract SecurityResult getKeyInfo(String ssid);

    public abstract int storeAccessKey(String ssid
            , byte[] encKey, byte[] hmacKey);
    public abstract int deleteAccessToken(String ssid);
    public abstract SecurityResult requestTicket(String ssid);
    public abstract int verifyTicket(String ssid, byte[] ticket);
    public abstract int updateTicket(String ssid, byte[] ticket);
    public abstract int deleteTicket(String ssid);

    public abstract SecurityResult decryptData(String ssid, byte[] data, int framework);
    public abstract SecurityResult encryptData(String ssid, byte[] data);
    public abstract SecurityResult encryptNetworkData(String ssid, byte[] data, byte[] networkds, boolean sign);

    public abstract SecurityResult requestSession(String ssid, byte[] serverRandom);
    public abstract SecurityResult verifySession(String ssid, byte[] info);
    public abstract SecurityResult requestAuth(String ssid);
    public abstract TaInfo getTAInfo();

    public abstract int storeTAKey(String label, byte[] data, byte[] init, byte[] extra);
    public abstract int deleteTAKey(String label);

    public abstract boolean isInstalled(Context context);
    public abstract void installTAWhiteBox(Context context, OperationCallback callback);
}
