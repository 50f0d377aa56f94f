/*
 * Adapts SecurityEngine to the standard TA interface. The seEngine field is created lazily by
 * init, which only isTAInstalled and installTAWhiteBox call. getTAInfo and getDigitalKeyInfo use
 * the field without calling init, so one of those two must run first. Otherwise the call on a null
 * field throws NullPointerException. storeDigitalKey, deleteDigitalKey, uninstallTAWhiteBox and
 * resetTA report success without calling the engine.
 */
package com.quariria.nokeeu.key.standard.ta.quariria;

import android.content.Context;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.key.security.callback.TaExecuteCallback;
import com.quariria.nokeeu.key.standard.ta.BaseStandardTAImpl;
import com.quariria.nokeeu.key.standard.ta.DigitalKey;
import com.quariria.nokeeu.key.standard.ta.TAInfo;
import com.quariria.nokeeu.key.standard.ta.TAResponse;
import com.quariria.nokeeu.security.QuaririaReturnValue;
import com.quariria.nokeeu.security.QuaririaTAInfo;
import com.quariria.nokeeu.security.SecurityEngine;
import com.quariria.nokeeu.security.operator.callback.SecurityTAInstallCallback;
import com.quariria.nokeeu.security.operator.exception.TAException;

public class QuariRiaBaseTa extends BaseStandardTAImpl {

    /**
     * Package-private so the subclass in this package uses the same engine. It stays null until
     * init runs.
     */
    SecurityEngine seEngine;

    @Override
    public TAInfo getTAInfo() {
        // Copies five fields from the engine's info into the standard TAInfo.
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
    public void destroy() {
        // Calls the static destroy but leaves this field set, so a later init keeps the existing
        // reference and does not create a new engine.
        SecurityEngine.destroy();
    }

    @Override
    public boolean resetTA() {
        return true;
    }

    protected void init(Context context) {
        // Creates the engine only once; later calls reuse it.
        if (seEngine == null) {
            seEngine = SecurityEngine.create(context);
        }
    }

    @Override
    public boolean isTAInstalled(Context context) {
        init(context);
        return seEngine.isInstalled(context);
    }

    @Override
    public void installTAWhiteBox(final Context context, final TaExecuteCallback installCallback) {
        init(context);
        // Covers a null result from SecurityEngine.create, reported as 9800.
        if (seEngine == null) {
            installCallback.onFailure(9800);
            return;
        }
        // An installed TA reports success at once, skipping attestation.
        if (seEngine.isInstalled(context)) {
            installCallback.onSuccess();
            return;
        }

        QuaririaReturnValue quaririaReturnValue = seEngine.getAttestation(new byte[]{0x1, 0x2});

        // Any nonzero attestation code fails with 1000. The log then distinguishes code -7 from
        // every other nonzero code.
        if (quaririaReturnValue.code != 0) {
            installCallback.onFailure(1000);
            LogUtils.e("QuariRiaBaseTa", "install ta error, " + (quaririaReturnValue.code == -7 ? "不支持模拟器" : "设备已被root"));
            return;
        }

        // The outcome arrives through the engine callback. onError forwards the TAException's own
        // error code and onFinish maps to success.
        seEngine.installTAWhiteBox(context, new SecurityTAInstallCallback() {
            @Override
            public void onError(final TAException e) {
                installCallback.onFailure(e.getErrorCode());
            }

            @Override
            public void onFinish() {
                installCallback.onSuccess();
            }
        });

    }

    @Override
    public void uninstallTAWhiteBox(final Context context, final TaExecuteCallback installCallback) {
        installCallback.onSuccess();
    }

    String storeIdToString(byte[] storeId) {
        // Null or empty input gives "". Otherwise the bytes are decoded with the platform default
        // charset.
        if (storeId == null || storeId.length == 0) {
            return "";
        }
        return new String(storeId);
    }

    @Override
    public TAResponse getDigitalKeyInfo(byte[] storeId) {
        // Success carries the engine's data; failure carries the engine's own code.
        com.quariria.nokeeu.security.TAResponse taResponse = seEngine.getKeyInfo(storeIdToString(storeId));
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        }
        return TAResponse.initFailure(taResponse.code);
    }

    @Override
    public TAResponse storeDigitalKey(byte[] storeId, DigitalKey digitalKey) {
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse deleteDigitalKey(Context context, byte[] storeId) {
        return TAResponse.initSuccess();
    }
}
