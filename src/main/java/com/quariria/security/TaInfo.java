/*
 * Builds a value describing the TA setup that callers can only read through getters. create fills
 * the public key from a keystore key pair, the device id from the context, and fixed app id and
 * version strings.
 */
package com.quariria.security;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.quariria.security.device.DeviceId;
import com.quariria.security.store.keystore.KeyStoreManager;

import java.security.PublicKey;

public class TaInfo {
    private String appId;
    private String deviceId;
    private String publicKey;
    private String taVersion;
    private String sdkVersion;

    /**
     * Never returns null. Even when the key lookup fails, the instance is still built with the
     * other fields set.
     */
    public static TaInfo create(Context context) {
        TaInfo taInfo = new TaInfo();
        taInfo.publicKey = loadPublicKey();
        taInfo.appId = "AABBCCDDAABBCCDDEEFF200000000020";
        taInfo.deviceId = DeviceId.getDeviceId(context);
        taInfo.sdkVersion = "3.0.4";
        taInfo.taVersion = "3.0.4";
        return taInfo;
    }

    /**
     * Takes the public half of a key pair stored under a fixed alias and Base64-encodes its
     * encoded bytes. Base64.DEFAULT inserts line breaks into the output. Any exception is logged
     * and leaves the empty initial value.
     */
    private static String loadPublicKey() {
        String publicKey = "";
        try {
            KeyStoreManager keyStoreManager = KeyStoreManager.getInstance();
            PublicKey entity = keyStoreManager.getKeyPair("BAo0O01I532oil").getPublic();
            byte[] publicKeyBytes = entity.getEncoded();
            publicKey = Base64.encodeToString(publicKeyBytes, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("QuaririaTAInfo", "catch exception when checkImportResult " + e.getMessage());
        }
        return publicKey;
    }

    public final String getTaVersion() {
        return taVersion;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final String getPublicKey() {
        return publicKey;
    }

    public final String getDeviceId() {
        return deviceId;
    }
}
