/*
 * Passes digital-key operations for one store id to the inherited seEngine. Each method turns the
 * id into a string with storeIdToString, calls the matching engine method, and maps the outcome to
 * the standard TAResponse: the engine's data on success, its code on failure. Engine calls that
 * return an int count 0 as success. The methods use seEngine without creating it, so init must
 * already have run through installTAWhiteBox or isTAInstalled.
 */
package com.quariria.key.standard.ta.quariria;

import com.quariria.key.standard.ta.DigitalKey;
import com.quariria.key.standard.ta.TAResponse;

public class QuariRiaAESTa extends QuariRiaBaseTa{

    @Override
    public TAResponse packageVehicleCommand(byte[] storeId, byte[] command) {
        com.quariria.security.TAResponse taResponse = seEngine.encryptData(storeIdToString(storeId), command);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    @Override
    public TAResponse parseSessionResult(byte[] storeId, byte[] sessionResult) {
        int result = seEngine.verifySession(storeIdToString(storeId), sessionResult);
        // Any nonzero result, negative or positive, becomes the failure code unchanged, and
        // success carries no data.
        return result == 0 ? TAResponse.initSuccess() : TAResponse.initFailure(result);
    }

    @Override
    public TAResponse parseVehicleCommand(byte[] storeId, byte[] commandResult) {
        com.quariria.security.TAResponse taResponse = seEngine.decryptData(storeIdToString(storeId), commandResult);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    @Override
    public TAResponse requestAuthData(byte[] storeId) {
        com.quariria.security.TAResponse taResponse = seEngine.requestAuth(storeIdToString(storeId));
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    @Override
    public TAResponse requestSessionData(byte[] storeId, byte[] authResult) {
        com.quariria.security.TAResponse taResponse = seEngine.requestSession(storeIdToString(storeId), authResult);
        if (taResponse.isSuccess()) {
            return TAResponse.initSuccess().setResData(taResponse.data);
        } else {
            return TAResponse.initFailure(taResponse.code);
        }
    }

    @Override
    public TAResponse storeDigitalKey(byte[] storeId, DigitalKey digitalKey) {
        // Overrides the base storeDigitalKey, which reports success without the engine, so that
        // the key's VCK info, df and ciphertext reach the engine; digitalKey must be non-null
        // because its getters run before the call.
        int result = seEngine.storeKey(storeIdToString(storeId), digitalKey.getVckInfo(), digitalKey.getDf(), digitalKey.getCiphertext());
        return result == 0 ? TAResponse.initSuccess() : TAResponse.initFailure(result);
    }
}
