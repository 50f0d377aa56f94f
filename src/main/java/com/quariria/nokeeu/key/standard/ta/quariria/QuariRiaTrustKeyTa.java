/*
 * Adapts the TA interface of QuariRiaBaseTa to the SecurityEngine held in the inherited seEngine
 * field, turning each digital-key request into one engine call keyed by
 * storeIdToString(deviceNumber). Every engine-backed method first checks seEngine and returns a
 * failure with code -1 and the message "seEngine == null" when it is absent. installTAWhiteBox is
 * the only method here that calls init(context) before that check. Engine results come back either
 * as a bare int or as a QuaririaReturnValue. Code 0 becomes initSuccess, carrying value as
 * response data where there is one, and any other code is passed on unchanged through initFailure.
 */
package com.quariria.nokeeu.key.standard.ta.quariria;

import android.content.Context;

import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.key.security.callback.TaExecuteCallback;
import com.quariria.nokeeu.key.standard.ta.DigitalKey;
import com.quariria.nokeeu.key.standard.ta.TAInfo;
import com.quariria.nokeeu.key.standard.ta.TAResponse;
import com.quariria.key.xplan.tool.DByteTool;
import com.quariria.nokeeu.security.Constants;
import com.quariria.nokeeu.security.QuaririaReturnValue;
import com.quariria.nokeeu.security.QuaririaTrustKey;
import com.quariria.nokeeu.security.SecurityEngine;
import com.quariria.nokeeu.security.utils.TADevice;

import java.util.UUID;

public class QuariRiaTrustKeyTa extends QuariRiaBaseTa {
    private final String TAG = "QuariRiaTrustKeyTa";

    @Override
    public void installTAWhiteBox(Context context, TaExecuteCallback callback ) {
        // Runs the base-class init and then reports through the callback rather than a return
        // value: failure code 9800 if seEngine is still null afterwards, success otherwise.
        init(context);
        if (null == seEngine) {
            callback.onFailure(9800);
            return;
        }
        callback.onSuccess();
    }

    @Override
    public TAInfo getTAInfo() {
        // Only the device id comes from the device; the TA and TEE UUIDs are generated with
        // UUID.randomUUID on every call, so they change from one call to the next, and both
        // version strings are fixed at 1.0.0.
        TAInfo taInfo = new TAInfo();
        taInfo.setTaDeviceId(TADevice.getDeviceId(SDKContext.get()));
        taInfo.setTaUUID(UUID.randomUUID().toString());
        taInfo.setTeeUUID(UUID.randomUUID().toString());
        taInfo.setTaSDKVersion("1.0.0");
        taInfo.setTaVersion("1.0.0");
        return taInfo;
    }

    @Override
    public TAResponse storeDigitalKey(byte[] deviceNumber, DigitalKey digitalKey) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }

        // The VCK info of the key is stored under the id derived from deviceNumber; a nonzero
        // engine code is returned as the failure code with a storage-failed message.
        byte[] vckInfo = digitalKey.getVckInfo();
        int errorCode  = seEngine.storeTrustKey(storeIdToString(deviceNumber), vckInfo);
        if (0 != errorCode) {
            return TAResponse.initFailure(errorCode).setErrorMsg("钥匙存储失败");
        }

        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse getDigitalKeyInfo(byte[] deviceNumber) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }

        // A stored key is returned as the QuaririaTrustKey object itself; when the engine returns
        // null the response is failure -1 with no message, the same code as a missing engine.
        QuaririaTrustKey trustKey = seEngine.trustKey(storeIdToString(deviceNumber));
        if (null != trustKey) {
            return TAResponse.initSuccess().setResData(trustKey);
        }

        return TAResponse.initFailure(-1);
    }

    @Override
    public TAResponse deleteDigitalKey(Context context, byte[] deviceNumber) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }

        // As with storing, any nonzero code from deleteTrustKey is forwarded with a delete-failed
        // message.
        int errorCode = seEngine.deleteTrustKey(storeIdToString(deviceNumber));
        if (0 != errorCode) {
            return TAResponse.initFailure(errorCode).setErrorMsg("钥匙删除失败");
        }

        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse generateECKeyPair(byte[] deviceNumber) {
        return createDeviceKey(deviceNumber);
    }

    @Override
    public TAResponse requestKeyFingerprint(byte[] deviceNumber) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }

        QuaririaReturnValue result = seEngine.trustKeyFingerprint(storeIdToString(deviceNumber));
        if (0 == result.code) {
            return TAResponse.initSuccess().setResData(result.value);
        }
        return TAResponse.initFailure(result.code);
    }

    @Override
    public TAResponse requestPassiveAuthData(byte[] deviceNumber) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }

        // 获取认证报文
        QuaririaReturnValue result = seEngine.startAuthWithTrustKey(storeIdToString(deviceNumber),
                1);
        // The only difference from requestAuthData is the second argument to
        // startAuthWithTrustKey, 1 here and 2 there; on code 0 the engine's value is the returned
        // data.
        if (0 == result.code) {
            return TAResponse.initSuccess().setResData(result.value);
        }
        return TAResponse.initFailure(result.code);
    }

    @Override
    public TAResponse requestAuthData(byte[] deviceNumber) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }

        // 获取认证报文
        QuaririaReturnValue result = seEngine.startAuthWithTrustKey(storeIdToString(deviceNumber),
                2);
        if (0 == result.code) {
            return TAResponse.initSuccess().setResData(result.value);
        }
        return TAResponse.initFailure(result.code);
    }

    @Override
    public TAResponse parseSessionResult(byte[] deviceNumber, byte[] sessionInfo) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }

        QuaririaReturnValue result = seEngine.completeAuthWithTrustKey(storeIdToString(deviceNumber)
                , sessionInfo);
        // Completing the authentication yields only a status: on code 0 any value in the engine
        // result is not put in the response.
        int rc = result.code;
        if (0 != rc) {
            return TAResponse.initFailure(rc);
        }
        return TAResponse.initSuccess();
    }

    @Override
    public TAResponse packageVehicleCommand(byte[] deviceNumber, byte[] apduData) {
        // When DByteTool.isEmpty reports the command data empty, an empty byte array is returned
        // as success before the engine check, so this succeeds even when seEngine is null.
        if (DByteTool.isEmpty(apduData)) {
            return TAResponse.initSuccess().setResData(new byte[0]);
        }
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // Maps the inherited algorithm setting onto the engine's enum: ALGORITHM_INVALID and
        // ALGORITHM_AES128_CBC_HMAC_SHA256 both select ALGORITHM_AES128_CBC_HMACSHA256, the _80
        // variant selects its _80 counterpart, and any other value leaves ALGORITHM_INVALID to be
        // passed to the engine.
        Constants.Algorithm algorithm = Constants.Algorithm.ALGORITHM_INVALID;
        switch (this.algorithm){
            case ALGORITHM_INVALID:
            case ALGORITHM_AES128_CBC_HMAC_SHA256:
                algorithm = Constants.Algorithm.ALGORITHM_AES128_CBC_HMACSHA256;
                break;
            case ALGORITHM_AES128_CBC_HMAC_SHA256_80:
                algorithm = Constants.Algorithm.ALGORITHM_AES128_CBC_HMACSHA256_80;
                break;
        }
        QuaririaReturnValue result = seEngine.encryptDataWithTrustKey(storeIdToString(deviceNumber),
                algorithm,
                apduData);

        if (0 == result.code) {
            return TAResponse.initSuccess().setResData(result.value);
        }
        return TAResponse.initFailure(result.code);
    }

    @Override
    public TAResponse parseVehicleCommand(byte[] deviceNumber, byte[] cipherApduData) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }

        // Unlike packageVehicleCommand, decryption passes no algorithm and has no empty-input
        // shortcut, so empty cipher data goes to the engine as is.
        QuaririaReturnValue result = seEngine.decryptDataWithTrustKey(storeIdToString(deviceNumber)
                , cipherApduData);
        if (0 == result.code) {
            return TAResponse.initSuccess().setResData(result.value);
        }

        return TAResponse.initFailure(result.code);
    }

    @Override
    public TAResponse createSignature(byte[] deviceNumber, byte[] sessionInfo) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }

        QuaririaReturnValue result = seEngine.createSignature(storeIdToString(deviceNumber),
                sessionInfo);
        if (0 == result.code) {
            return TAResponse.initSuccess().setResData(result.value);
        }
        return TAResponse.initFailure(result.code);
    }

    @Override
    public TAResponse importHMACSignatureKey(byte[] signatureKey) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }

        // The HMAC signature key is imported without a device number, and importHmacSignatureKey
        // returns a bare status code rather than a QuaririaReturnValue.
        final int result = seEngine.importHmacSignatureKey(signatureKey);
        if (0 == result) {
            return TAResponse.initSuccess();
        }
        return TAResponse.initFailure(result);
    }

    @Override
    public TAResponse createHMACSignature(byte[] data) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }

        // createHmacSignature likewise takes only the data, with no device number.
        QuaririaReturnValue result = seEngine.createHmacSignature(data);
        if (0 == result.code) {
            return TAResponse.initSuccess().setResData(result.value);
        }

        return TAResponse.initFailure(result.code);
    }

    private TAResponse createDeviceKey(byte[] deviceNumber) {
        if (null == seEngine) {
            return TAResponse.initFailure(-1).setErrorMsg("seEngine == null");
        }
        // Shared by generateECKeyPair; on code 0 the engine's value from createIdentityKeyPair is
        // returned as response data.
        QuaririaReturnValue result = seEngine.createIdentityKeyPair(storeIdToString(deviceNumber));
        if (0 == result.code) {
            return TAResponse.initSuccess().setResData(result.value);
        }

        return TAResponse.initFailure(result.code);
    }

}
