/*
 * Maps the TA operations of QuariRiaBaseTa onto the inherited seEngine in TrustKey mode. These
 * cover identity key pairs and signatures, HMAC key import and signing, storing, deleting and
 * reading keys, starting and completing an auth exchange, and encrypting or decrypting vehicle
 * commands. installTAWhiteBox calls init(context) and reports through a callback; the other
 * engine-backed methods check seEngine themselves and return failure -1 with the message "seEngine
 * == null" when it is absent. Engine calls that return a code treat 0 as success, pass any value
 * through as response data, and return any nonzero code unchanged as the failure code.
 */
package com.quariria.key.standard.ta.quariria;

import android.content.Context;

import com.quariria.key.global.SDKContext;
import com.quariria.key.security.callback.TaExecuteCallback;
import com.quariria.key.standard.ta.DigitalKey;
import com.quariria.key.standard.ta.TAInfo;
import com.quariria.key.standard.ta.TAResponse;
import com.quariria.key.xplan.tool.DByteTool;
import com.quariria.security.Constants;
import com.quariria.security.QuaririaReturnValue;
import com.quariria.security.QuaririaTrustKey;
import com.quariria.security.utils.TADevice;

import java.util.UUID;

/**
 * description TrustKey 模式的 TA 实现<br>
 */
public class QuariRiaTrustKeyTa extends QuariRiaBaseTa {
    private final String TAG = "QuariRiaTrustKeyTa";

    /**
     * Builds TA info without touching seEngine: the device id comes from TADevice for the SDK
     * context, while the TA and TEE UUIDs are fresh random values on every call, so two calls
     * return different UUIDs; both version strings are fixed at 1.0.0.
     */
    @Override
    public TAInfo getTAInfo() {
        TAInfo taInfo = new TAInfo();
        taInfo.setTaDeviceId(TADevice.getDeviceId(SDKContext.get()));
        taInfo.setTaUUID(UUID.randomUUID().toString());
        taInfo.setTeeUUID(UUID.randomUUID().toString());
        taInfo.setTaSDKVersion("1.0.0");
        taInfo.setTaVersion("1.0.0");
        return taInfo;
    }

    /**
     * Reports through the callback instead of a return value: after init(context), a still-null
     * seEngine sends onFailure(9800) and returns early, otherwise onSuccess fires once.
     */
    @Override
    public void installTAWhiteBox(Context context, TaExecuteCallback authCallback) {
        init(context);
        if (seEngine == null) {
            authCallback.onFailure(9800);
            return;
        }
        authCallback.onSuccess();
    }

    /**
     * 生成身份密钥对
     */
    @Override
    public TAResponse generateECKeyPair(byte[] storeID) {
        // This guard returns before the store ID is converted or the engine is touched, and it is
        // repeated in every engine-backed method below.
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // The byte store ID is turned into a string by storeIdToString, and that string addresses
        // the key in the engine; on code 0 the engine's value is returned as response data as is.
        QuaririaReturnValue valueReturn = seEngine
                .createIdentityKeyPair(storeIdToString(storeID));
        int errorCode = valueReturn.code;
        if (errorCode == 0) {
            return TAResponse.initSuccess().setResData(valueReturn.value);
        } else {
            return TAResponse.initFailure(errorCode);
        }
    }

    /**
     * 创建身份签名
     */
    @Override
    public TAResponse createSignature(byte[] storeID, byte[] data) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // Signs data under the key addressed by the store ID's string form; a nonzero code is
        // returned with no message, unlike the null-engine guard.
        QuaririaReturnValue valueReturn = seEngine
                .createSignature(storeIdToString(storeID), data);
        int errorCode = valueReturn.code;
        if (errorCode == 0) {
            return TAResponse.initSuccess().setResData(valueReturn.value);
        } else {
            return TAResponse.initFailure(errorCode);
        }
    }

    /**
     * The engine returns a bare int here, so success carries no response data, and neither this
     * method nor createHMACSignature takes a store ID.
     */
    @Override
    public TAResponse importHMACSignatureKey(byte[] hmacKey) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        int errorCode = seEngine.importHmacSignatureKey(hmacKey);
        if (errorCode == 0) {
            return TAResponse.initSuccess();
        } else {
            return TAResponse.initFailure(errorCode);
        }
    }

    @Override
    public TAResponse createHMACSignature(byte[] data) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // Signs with the HMAC key held by the engine, not with a key chosen by store ID.
        QuaririaReturnValue valueReturn = seEngine.createHmacSignature(data);
        int errorCode = valueReturn.code;
        if (errorCode == 0) {
            return TAResponse.initSuccess().setResData(valueReturn.value);
        } else {
            return TAResponse.initFailure(errorCode);
        }
    }

    @Override
    public TAResponse storeDigitalKey(byte[] storeID, DigitalKey digitalKey) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // Only the VCK info bytes of the DigitalKey reach storeTrustKey; no other part of
        // digitalKey is read here.
        byte[] tkcInfo = digitalKey.getVckInfo();
        int errorCode = seEngine.storeTrustKey(storeIdToString(storeID), tkcInfo);
        if (errorCode == 0) {
            return TAResponse.initSuccess();
        } else {
            return TAResponse.initFailure(errorCode).setErrorMsg("钥匙存储失败");
        }
    }

    @Override
    public TAResponse deleteDigitalKey(Context context, byte[] storeID) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // Deletion is addressed only by the store ID string, and a nonzero code comes back with a
        // fixed message.
        int errorCode = seEngine.deleteTrustKey(storeIdToString(storeID));
        if (errorCode == 0) {
            return TAResponse.initSuccess();
        } else {
            return TAResponse.initFailure(errorCode).setErrorMsg("钥匙删除失败");
        }
    }

    @Override
    public TAResponse getDigitalKeyInfo(byte[] storeID) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // The engine returns the QuaririaTrustKey object itself instead of a code, so null is the
        // only failure signal; it maps to -1 with no message, and on success the object, not
        // bytes, becomes the response data.
        QuaririaTrustKey trustKey = seEngine.trustKey(storeIdToString(storeID));
        if (trustKey != null) {
            return TAResponse.initSuccess().setResData(trustKey);
        } else {
            return TAResponse.initFailure(-1);
        }
    }

    @Override
    public TAResponse requestKeyFingerprint(byte[] storeID) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        QuaririaReturnValue valueReturn = seEngine.trustKeyFingerprint(storeIdToString(storeID));
        int errorCode = valueReturn.code;
        if (errorCode == 0) {
            return TAResponse.initSuccess().setResData(valueReturn.value);
        } else {
            return TAResponse.initFailure(errorCode);
        }
    }

    @Override
    public TAResponse parseSessionResult(byte[] storeID, byte[] data) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // Passes data to completeAuthWithTrustKey; on success any engine value is dropped, so
        // callers learn only success or the failure code.
        QuaririaReturnValue valueReturn = seEngine
                .completeAuthWithTrustKey(storeIdToString(storeID), data);
        int errorCode = valueReturn.code;
        if (errorCode == 0) {
            return TAResponse.initSuccess();
        } else {
            return TAResponse.initFailure(errorCode);
        }
    }

    @Override
    public TAResponse requestAuthData(byte[] storeID) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // Same as requestPassiveAuthData except that startAuthWithTrustKey gets mode 2 here and 1
        // there.
        QuaririaReturnValue valueReturn = seEngine
                .startAuthWithTrustKey(storeIdToString(storeID), 2);
        int errorCode = valueReturn.code;
        if (errorCode == 0) {
            return TAResponse.initSuccess().setResData(valueReturn.value);
        } else {
            return TAResponse.initFailure(errorCode);
        }
    }

    @Override
    public TAResponse requestPassiveAuthData(byte[] storeID) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        QuaririaReturnValue valueReturn = seEngine
                .startAuthWithTrustKey(storeIdToString(storeID), 1);
        int errorCode = valueReturn.code;
        if (errorCode == 0) {
            return TAResponse.initSuccess().setResData(valueReturn.value);
        } else {
            return TAResponse.initFailure(errorCode);
        }
    }

    @Override
    public TAResponse packageVehicleCommand(byte[] storeID, byte[] data) {
        // Empty data short-circuits before the engine check: it returns success with a zero-length
        // array, so this succeeds even when seEngine is null.
        if (DByteTool.isEmpty(data)) {
            return TAResponse.initSuccess().setResData(new byte[0]);
        }
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // Maps the inherited algorithm onto the engine enum: ALGORITHM_INVALID and
        // AES128_CBC_HMAC_SHA256 both select AES128_CBC_HMACSHA256, the _80 variant selects its
        // _80 counterpart, and a value matching no case leaves type at ALGORITHM_INVALID.
        Constants.Algorithm type = Constants.Algorithm.ALGORITHM_INVALID;
        switch (algorithm) {
            case ALGORITHM_INVALID:
            case ALGORITHM_AES128_CBC_HMAC_SHA256:
                type = Constants.Algorithm.ALGORITHM_AES128_CBC_HMACSHA256;
                break;
            case ALGORITHM_AES128_CBC_HMAC_SHA256_80:
                type = Constants.Algorithm.ALGORITHM_AES128_CBC_HMACSHA256_80;
                break;
        }
        QuaririaReturnValue valueReturn = seEngine
                .encryptDataWithTrustKey(storeIdToString(storeID), type, data);
        int errorCode = valueReturn.code;
        if (errorCode == 0) {
            return TAResponse.initSuccess().setResData(valueReturn.value);
        } else {
            return TAResponse.initFailure(errorCode);
        }
    }

    @Override
    public TAResponse parseVehicleCommand(byte[] storeID, byte[] data) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // Unlike packageVehicleCommand, no algorithm is passed and empty data is not
        // short-circuited, so empty input still reaches the engine.
        QuaririaReturnValue valueReturn = seEngine.decryptDataWithTrustKey(storeIdToString(storeID), data);
        int errorCode = valueReturn.code;
        if (errorCode == 0) {
            return TAResponse.initSuccess().setResData(valueReturn.value);
        } else {
            return TAResponse.initFailure(errorCode);
        }
    }

    /**
     * Same steps as generateECKeyPair: createIdentityKeyPair for the store ID string, with the
     * engine value as response data on code 0.
     */
    private TAResponse createDeviceKey(byte[] storeID) {
        if (seEngine == null) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        QuaririaReturnValue valueReturn = seEngine
                .createIdentityKeyPair(storeIdToString(storeID));
        int errorCode = valueReturn.code;
        if (errorCode == 0) {
            return TAResponse.initSuccess().setResData(valueReturn.value);
        } else {
            return TAResponse.initFailure(errorCode);
        }
    }

}
