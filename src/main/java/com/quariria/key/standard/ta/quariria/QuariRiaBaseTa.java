/*
 * Wraps the security engine as a standard TA implementation and holds the engine instance that its
 * subclasses share. Only init creates the engine, lazily, and only installTAWhiteBox and
 * isTAInstalled call init. One of them must therefore run before getDigitalKeyInfo, getTAInfo or
 * any subclass method that reads seEngine. Installation checks that the engine exists, then
 * whether it is already installed, then an attestation result, before it hands off to the engine's
 * installer and relays the outcome to the caller's callback.
 */
package com.quariria.key.standard.ta.quariria;

import android.content.Context;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.security.callback.TaExecuteCallback;
import com.quariria.key.standard.ta.BaseStandardTAImpl;
import com.quariria.key.standard.ta.DigitalKey;
import com.quariria.key.standard.ta.TAInfo;
import com.quariria.key.standard.ta.TAResponse;
import com.quariria.security.QuaririaReturnValue;
import com.quariria.security.QuaririaTAInfo;
import com.quariria.security.SecurityEngine;
import com.quariria.security.operator.callback.SecurityTAInstallCallback;
import com.quariria.security.operator.exception.TAException;

public class QuariRiaBaseTa extends BaseStandardTAImpl {

    /**
     * Null until init assigns it; subclasses in this package read it directly and never call init
     * themselves.
     */
    SecurityEngine seEngine;

    @Override
    public void destroy() {
        SecurityEngine.destroy();
    }

    @Override
    public TAResponse deleteDigitalKey(Context context, byte[] storeId) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse getDigitalKeyInfo(byte[] storeId) {
        com.quariria.security.TAResponse taResponse = seEngine.getKeyInfo(storeIdToString(storeId));
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    @Override
    public TAInfo getTAInfo() {
        TAInfo taInfo = new TAInfo();
        QuaririaTAInfo quaririaTAInfo = seEngine.getTAInfo();
        taInfo.setTaDeviceId(quaririaTAInfo.getTaDeviceId());
        taInfo.setTaUUID(quaririaTAInfo.getTaUUID());
        taInfo.setTeeUUID(quaririaTAInfo.getTeeUUID());
        taInfo.setTaSDKVersion(quaririaTAInfo.getTaSDKVersion());
        taInfo.setTaVersion(quaririaTAInfo.getTaVersion());
        return taInfo;
    }

    @Override
    public void installTAWhiteBox(Context context, final TaExecuteCallback callback) {
        init(context);
        if (seEngine == null) {
            // Reached only when SecurityEngine.create returned null, so no later step can run.
            callback.onFailure(9800);
            return;
        }

        if (seEngine.isInstalled(context)) {
            //If installed, then callback onSuccess().
            callback.onSuccess();
            return;
        }

        // Attestation runs with the fixed bytes 0x01, 0x02. A nonzero code stops the install with
        // failure 1000 before logging, and the log text is chosen by whether the code equals -0x7.
        QuaririaReturnValue quaririaReturnValue = seEngine.getAttestation(new byte[]{0x01, 0x02});
        if (quaririaReturnValue.code != 0) {
            callback.onFailure(1000);
            LogUtils.e("QuariRiaBaseTa", "install ta error, " + (quaririaReturnValue.code == -0x7 ? "不支持模拟器" : "设备已被root"));
            return;
        }

        // Bridges the engine's install callback to the caller's: onError forwards the exception's
        // error code to onFailure, and onFinish maps to onSuccess.
        seEngine.installTAWhiteBox(context, new SecurityTAInstallCallback() {
            @Override
            public void onError(TAException e) {
                callback.onFailure(e.getErrorCode());
            }

            @Override
            public void onFinish() {
                callback.onSuccess();
            }
        });

    }

    @Override
    public void uninstallTAWhiteBox(Context context, TaExecuteCallback callback) {
        callback.onSuccess();
    }

    @Override
    public TAResponse storeDigitalKey(byte[] storeId, DigitalKey digitalKey) {
        return TAResponse.initSuccess();
    }

    protected void init(Context context) {
        if (seEngine == null) {
            seEngine = SecurityEngine.create(context);
        }
    }

    /**
     * Builds the engine's string key from a store id: null or empty gives "", and otherwise the
     * bytes decode with the platform default charset, so {0x41, 0x42} becomes "AB".
     */
    String storeIdToString(byte[] storeId) {
        return storeId == null || storeId.length == 0 ? "" : new String(storeId);
    }

    @Override
    public boolean resetTA() {
        return true;
    }

    @Override
    public boolean isTAInstalled(Context context) {
        // Calls init so this check also works as the very first call; it reports false when engine
        // creation yields null.
        init(context);
        return this.seEngine != null && this.seEngine.isInstalled(context);
    }
}
