/*
 * Implements the security operations by calling SecurityEngine, turning each vehicle id byte array
 * into a string with ByteTools.hexBytes2String and each engine status into an OperationResult,
 * where 0 means success with the engine's data and any other value becomes a failure carrying that
 * code. The engine is created only by isInstalled or installTa, so one of them must run first.
 * requestTicket, updateTicket and the three delete methods return PARAMETER_WRONG when the engine
 * is missing, while the other methods call the engine directly.
 */
package com.quariria.key.security.bridge.impl;

import android.content.Context;
import android.util.Log;

import com.quariria.key.callback2.StatusCallback;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.security.bridge.KeyMaterial;
import com.quariria.key.security.bridge.OperationResult;
import com.quariria.key.security.bridge.SecurityBridge;
import com.quariria.key.security.bridge.TaInfo;
import com.quariria.key.tools.ByteTools;
import com.quariria.security.SecurityEngine;
import com.quariria.security.SecurityResult;

public class SecurityEngineBridge extends SecurityBridge {

    /**
     * Package-private so SessionBridge can use it; null until isInstalled or installTa sets it.
     */
    SecurityEngine engine;

    @Override
    public final OperationResult requestTicket(byte[] vehicleId) {
        // An empty vehicle id or a missing engine fails with PARAMETER_WRONG and a fixed message,
        // so the engine is never asked for a ticket without an id.
        if (null == engine || vehicleId.length == 0) {
            return OperationResult.failure(QuaririaErrorCode.PARAMETER_WRONG).withMessage("参数不合法，无法获取Ticket");
        }

        SecurityResult securityResult = engine.requestTicket(vehicleId.length == 0 ? "" : ByteTools.hexBytes2String(vehicleId));
        int statusCode = securityResult.statusCode;
        // Status 0 returns the engine's data; any other status becomes a failure with no message,
        // so getMessage reports QuaririaErrorCode's text for that code.
        if (statusCode == 0) {
            return OperationResult.success().withData(securityResult.data);
        }
        return OperationResult.failure(statusCode);
    }

    @Override
    public final OperationResult updateTicket(byte[] vehicleId, byte[] ticket) {
        // Unlike requestTicket, this also rejects a null id, a null ticket and an empty ticket.
        if (null == engine || vehicleId == null || vehicleId.length == 0 || ticket == null || ticket.length == 0) {
            return OperationResult.failure(QuaririaErrorCode.PARAMETER_WRONG).withMessage("参数不合法，无法更新Ticket");
        }
        // No status is read back from the engine here; the result is success once the call
        // returns.
        engine.updateTicket(vehicleId.length == 0 ? "" : ByteTools.hexBytes2String(vehicleId), ticket);
        return OperationResult.success();
    }

    @Override
    public final OperationResult deleteTicket(byte[] vehicleId) {
        if (engine == null || vehicleId.length == 0) {
            return OperationResult.failure(QuaririaErrorCode.PARAMETER_WRONG).withMessage("参数不合法，无法删除Ticket");
        }
        engine.deleteTicket(vehicleId.length == 0 ? "" : ByteTools.hexBytes2String(vehicleId));
        return OperationResult.success();
    }

    @Override
    public final boolean isInstalled(Context context) {
        // Creates the engine on first use; if SecurityEngine.create gives null, the TA is reported
        // as not installed.
        if (null == engine) {
            engine = SecurityEngine.create(context);
        }

        if (engine == null) {
            return false;
        }

        return engine.isInstalled(context);
    }

    @Override
    public final OperationResult storeAccessKey(byte[] vehicleId, byte[] encryptedAccessKey, byte[] signedAccessKey) {
        // Null or empty ids become an empty string; the engine's int code maps to success at 0 and
        // to a failure with that code otherwise.
        int result = engine.storeAccessKey(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "", encryptedAccessKey, signedAccessKey);
        if (result == 0) {
            return OperationResult.success();
        }
        return OperationResult.failure(result);
    }

    @Override
    public final OperationResult getKeyInfo(byte[] vehicleId) {
        SecurityResult securityResult = engine.getKeyInfo(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "");
        int statusCode = securityResult.statusCode;
        if (securityResult.statusCode == 0) {
            return OperationResult.success().withData(securityResult.data);
        }
        return OperationResult.failure(statusCode);
    }

    @Override
    public final OperationResult requestAccessSignature(byte[] vehicleId, byte[] data) {

        SecurityResult securityResult = engine.requestAccessSignature(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "", data);
        int statusCode = securityResult.statusCode;
        if (securityResult.statusCode == 0) {
            return OperationResult.success().withData(securityResult.data);
        }
        return OperationResult.failure(statusCode);
    }

    @Override
    public final void installTa(Context context, StatusCallback callback) {
        // Order matters: the engine is created first, a missing engine reports status 1, an
        // installed TA ends with onDone at once, and only otherwise does the white-box install run
        // with the adapter relaying its outcome.
        if (null == engine) {
            engine = SecurityEngine.create(context);
        }

        if (engine == null) {
            callback.onStatus(1);
            return;
        }

        if (engine.isInstalled(context)) {
            callback.onDone();
            return;
        }

        engine.installTAWhiteBox(context, new InstallCallbackAdapter(callback));
    }

    @Override
    public final TaInfo getTaInfo() {
        // Builds a TaInfo from the engine's TA info; the engine is not checked for null here, so
        // it must already have been created.
        TaInfo bleTaInfo = new TaInfo();
        com.quariria.security.TaInfo taInfo = engine.getTAInfo();
        taInfo.getDeviceId();
        taInfo.getAppId();
        taInfo.getPublicKey();
        bleTaInfo.setTaId(taInfo.getSdkVersion());
        bleTaInfo.setTaVersion(taInfo.getTaVersion());
        return bleTaInfo;
    }

    @Override
    public final OperationResult storeTaKey(byte[] vehivleId, KeyMaterial keyMaterial) {
        // The arrays go to the engine in enc, public, sign order, and its int result maps to
        // success at 0.
        int result = engine.storeTAKey(vehivleId != null && vehivleId.length != 0 ? ByteTools.hexBytes2String(vehivleId) : "", keyMaterial.getEncKey(), keyMaterial.getPublicKey(), keyMaterial.getSignKey());

        if (result == 0) {
            return OperationResult.success();
        }
        return OperationResult.failure(result);
    }

    @Override
    public final OperationResult deleteTaKey(byte[] vehicleId) {
        // Logs the full call stack at debug level on every call, including rejected ones, since it
        // runs before the argument check.
        LogUtils.d(SecurityEngineBridge.class, Log.getStackTraceString(new Throwable()));

        if (engine == null || vehicleId.length == 0) {
            return OperationResult.failure(QuaririaErrorCode.PARAMETER_WRONG).withMessage("参数不合法，无法删除钥匙");
        }
        engine.deleteTAKey(vehicleId.length == 0 ? "" : ByteTools.hexBytes2String(vehicleId));
        return OperationResult.success();
    }

    @Override
    public final OperationResult getKeyEdf(byte[] vehicleId) {

        SecurityResult securityResult = engine.getKeyEdf(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "");
        int statusCode = securityResult.statusCode;
        if (securityResult.statusCode == 0) {
            return OperationResult.success().withData(securityResult.data);
        }
        return OperationResult.failure(statusCode);
    }

    @Override
    public final OperationResult encryptNetworkData(byte[] vehicleId, byte[] data, byte[] extraData, boolean flag) {

        // extraData and flag go to the engine unchanged; only the id is converted.
        SecurityResult securityResult = engine.encryptNetworkData(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "", data, extraData, flag);
        int statusCode = securityResult.statusCode;
        if (securityResult.statusCode == 0) {
            return OperationResult.success().withData(securityResult.data);
        }
        return OperationResult.failure(statusCode);
    }

    @Override
    public final OperationResult getAccessToken(byte[] vehicleId) {

        SecurityResult securityResult = engine.getAccessToken(vehicleId != null && vehicleId.length != 0 ? ByteTools.hexBytes2String(vehicleId) : "");
        int statusCode = securityResult.statusCode;
        if (securityResult.statusCode == 0) {
            return OperationResult.success().withData(securityResult.data);
        }
        return OperationResult.failure(statusCode);
    }

    @Override
    public final OperationResult deleteAccessToken(byte[] vehicleId) {
        // Same guard as deleteTicket: a missing engine or an empty id fails with PARAMETER_WRONG.
        if (engine == null || vehicleId.length == 0) {
            return OperationResult.failure(QuaririaErrorCode.PARAMETER_WRONG).withMessage("参数不合法，无法删除Ticket");
        }
        engine.deleteAccessToken(vehicleId.length == 0 ? "" : ByteTools.hexBytes2String(vehicleId));
        return OperationResult.success();
    }


}
