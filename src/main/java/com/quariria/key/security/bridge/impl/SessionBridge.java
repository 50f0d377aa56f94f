/*
 * Adds the session, ticket verification, encryption and auth calls on top of SecurityEngineBridge,
 * so together they override every SecurityBridge method; this is the class SecurityBridgeHolder
 * instantiates. Most methods convert a null or empty vehicle id to an empty string, call the
 * inherited engine and map status 0 to success with data and anything else to a failure with that
 * code. None checks the engine for null, so isInstalled or installTa must have created it first.
 */
package com.quariria.key.security.bridge.impl;

import com.quariria.key.security.bridge.OperationResult;
import com.quariria.key.tools.ByteTools;
import com.quariria.security.SecurityResult;

public final class SessionBridge extends SecurityEngineBridge {

    @Override
    public final OperationResult requestSession(byte[] vehicleId, byte[] data) {
        // The data array goes to the engine as given; only the id is converted.
        SecurityResult securityResult = engine.requestSession(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "", data);
        int statusCode = securityResult.statusCode;
        if (securityResult.statusCode == 0) {
            return OperationResult.success().withData(securityResult.data);
        }
        return OperationResult.failure(statusCode);
    }

    @Override
    public final OperationResult verifyTicket(byte[] vehicleId, byte[] data) {

        // The engine returns only an int here, so a successful result carries no data.
        int result = engine.verifyTicket(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "", data);
        if (result != 0) {
            return OperationResult.failure(result);
        }
        return OperationResult.success();
    }

    @Override
    public final OperationResult verifySession(byte[] vehicleId, byte[] data) {

        SecurityResult securityResult = engine.verifySession(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "", data);
        int statusCode = securityResult.statusCode;
        if (securityResult.statusCode == 0) {
            return OperationResult.success().withData(securityResult.data);
        }
        return OperationResult.failure(statusCode);
    }

    @Override
    public final OperationResult decryptData(byte[] vehicleId, byte[] data, int type) {

        // The type value is passed through unchanged; decryptDataDefault fixes it at 0x01.
        SecurityResult securityResult = engine.decryptData(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "", data, type);
        int statusCode = securityResult.statusCode;
        if (securityResult.statusCode == 0) {
            return OperationResult.success().withData(securityResult.data);
        }
        return OperationResult.failure(statusCode);
    }

    @Override
    public final OperationResult encryptData(byte[] vehicleId, byte[] data) {

        SecurityResult securityResult = engine.encryptData(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "", data);
        int statusCode = securityResult.statusCode;
        if (securityResult.statusCode == 0) {
            return OperationResult.success().withData(securityResult.data);
        }
        return OperationResult.failure(statusCode);
    }

    @Override
    public final OperationResult decryptDataDefault(byte[] vehicleId, byte[] data) {

        // Goes through decryptData, so it gets the same id conversion and status mapping.
        return decryptData(vehicleId, data, 0x01);
    }

    @Override
    public final OperationResult requestAuth(byte[] vehicleId) {

        // Takes only the vehicle id; on status 0 the engine's reply data comes back as the
        // result's data.
        SecurityResult securityResult = engine.requestAuth(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "");
        int statusCode = securityResult.statusCode;
        if (securityResult.statusCode == 0) {
            return OperationResult.success().withData(securityResult.data);
        }
        return OperationResult.failure(statusCode);
    }
}
