/*
 * Builds a snapshot of identity and version strings through load(): one comes from the keystore,
 * one from the device, the rest are fixed literals. The fields have only getters, so load() is the
 * one place they get values.
 */
package com.quariria.nokeeu.security;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.quariria.nokeeu.security.operator.keystore.TKeyStore;
import com.quariria.nokeeu.security.utils.TADevice;

import java.security.KeyPair;

public class QuaririaTAInfo {

    private final static String TAG = "QuaririaTAInfo";

    private String taUUID;
    public String getTaUUID() {
        return taUUID;
    }

    private String teeUUID;
    public String getTeeUUID() {
        return teeUUID;
    }

    private String taDeviceId;
    public String getTaDeviceId() {
        return taDeviceId;
    }

    private String taSDKVersion;
    public String getTaSDKVersion() {
        return taSDKVersion;
    }

    private String taVersion;
    public String getTaVersion() {
        return taVersion;
    }

    public static QuaririaTAInfo load(Context context) {
        QuaririaTAInfo info = new QuaririaTAInfo();
        // Holds the Base64 text of a public key, or an empty string when none is found.
        info.teeUUID = readPublicKey();
        info.taUUID = "AABBCCDDAABBCCDDEEFF200000000020";
        info.taDeviceId = TADevice.getDeviceId(context);
        info.taSDKVersion = "2.5.2.5";
        info.taVersion = "2.5.2.5";

        return info;
    }

    /**
     * Fetches the wrapping key pair stored under a fixed alias and Base64-encodes its public key's
     * encoded form; Base64.DEFAULT inserts line breaks, including a trailing newline. A missing
     * pair or any exception yields an empty string, so load() never fails here.
     */
    private static String readPublicKey() {
        String result = "";
        String mKeyAlias = "BAo0O01I532oil";

        try {
            KeyPair keyPair = TKeyStore.get().getWrappingKeyPair(mKeyAlias);

            if (keyPair != null) {
                result = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            Log.e(TAG, "catch exception when checkImportResult " + e.getMessage());
        }

        return result;
    }

}
