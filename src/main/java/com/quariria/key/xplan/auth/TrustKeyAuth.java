/*
 * Runs the BLE trust-key authentication exchange for one vehicle. startAuth sends a typed auth
 * request through the sender for that vin, and the response bytes go to makeSession, which asks
 * DKTAHelper to parse the session and reports to the stored callback. callback and authType are
 * instance state set on each startAuth, so a second call on the same instance replaces both before
 * the first reply is handled.
 */
package com.quariria.key.xplan.auth;

import com.quariria.key.ble.XBleDevice;
import com.quariria.key.ble.logic.BleOnResponseCallback;
import com.quariria.key.ble.logic.BleOnSendCallback;
import com.quariria.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.xplan.ble.request.BleTrustKeyAuthRequest;
import com.quariria.key.xplan.ble.response.BleTrustKeyAuthResponse;

public class TrustKeyAuth {

    private static final String TAG = "TrustKeyAuth";
    /**
     * Parse error codes that makeSession handles specially: -23 triggers a full-type restart, -24
     * fails with 2002, and -25 deletes the local key and fails with 2025.
     */
    private static final int AUTH_ERROR_CODE_KEY_NONEXISTENT = -23;
    private static final int AUTH_ERROR_CODE_KEY_INVALID_TIME = -24;
    private static final int AUTH_ERROR_CODE_KEY_OVER_ACTIVATE_TIME = -25;
    /**
     * Sent as the request type; makeSession compares the stored authType against AUTH_TYPE_FULL so
     * a -23 result restarts at most once.
     */
    public static final int AUTH_TYPE_LITE = 1;
    public static final int AUTH_TYPE_FULL = 2;

    /**
     * Set by startAuth and read through getCallback from BLE callbacks that fire later.
     */
    private TrustKeyAuthCallback callback;

    private int authType;

    public void init() {
    }

    // 开始鉴权  vin: 车架号
    public void startAuth(int authType, XBleDevice device, String vin, TrustKeyAuthCallback callback) {
        LogUtils.i(TAG, "---------开始身份认证, type = " + authType);
        // Checked before any state is changed or anything is sent, so a null callback leaves the
        // earlier callback and authType in place.
        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }
        this.callback = callback;
        this.authType = authType;
        BleTrustKeyAuthRequest request = new BleTrustKeyAuthRequest();
        request.setVin(vin);
        request.setType(authType);
        BleDataSenderManager.getInstance().get(vin).send(device, request,
                new BleOnSendCallback() {
                    @Override
                    public void onSendSuccess(byte[] bytes) {
                    }

                    @Override
                    public void onSendFailure(BleBizException e) {
                        LogUtils.d(TAG, "writerAuth onWriteFailure() :" + e.getDetail());
                        // A send failure is reported as CONTROL_EXECUTION_FAILED, while a response
                        // failure passes its own exception through.
                        getCallback().onTrustKeyAuthFailure(new QuaririaException(QuaririaErrorCode.CONTROL_EXECUTION_FAILED));
                    }
                },
                new BleOnResponseCallback<BleTrustKeyAuthResponse>() {
                    @Override
                    public void onFail(QuaririaException exp) {
                        LogUtils.e(TAG, "writeAuth onFail:" + exp);
                        getCallback().onTrustKeyAuthFailure(exp);
                    }

                    @Override
                    public void onReceive(BleTrustKeyAuthResponse response) {
                        //传入返回的鉴权数据
                        byte[] data = response.getAuthResponseData();
                        // Passes the same device and vin to makeSession, so a full-type restart
                        // goes to the same vehicle.
                        TrustKeyAuth.this.makeSession(device, vin, data);
                    }
                });

    }

    /**
     * startAuth only stores a non-null callback, so this throws only when no startAuth has run on
     * this instance.
     */
    private TrustKeyAuthCallback getCallback() {
        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }
        return callback;
    }

    private void makeSession(XBleDevice device, String vin, byte[] data) {
        LogUtils.d(TAG, "start session with data : " + ByteTools.hexBytes2String(data));
        TAResult result = DKTAHelper.getInstance().parseSessionAuth(vin, data);
        LogUtils.i(TAG, "session result : " + result);
        if (result.isSuccess()) {
            getCallback().onTrustKeyAuthSuccess();
        } else if (result.getErrorCode() == AUTH_ERROR_CODE_KEY_NONEXISTENT && authType != AUTH_TYPE_FULL) {
            startAuth(AUTH_TYPE_FULL, device, vin, getCallback());
        } else if (result.getErrorCode() == AUTH_ERROR_CODE_KEY_INVALID_TIME) {
            getCallback().onTrustKeyAuthFailure(QuaririaException.get(2002));
        } else if (result.getErrorCode() == AUTH_ERROR_CODE_KEY_OVER_ACTIVATE_TIME) {
            //钥匙激活次数耗尽，删除本地钥匙
            DKTAHelper.getInstance().deleteDigitalKey(vin);
            // deleteDigitalKey for this vin is called before 2025 is reported.
            getCallback().onTrustKeyAuthFailure(QuaririaException.get(2025));
        } else {
            getCallback().onTrustKeyAuthFailure(QuaririaException.get(QuaririaErrorCode.AUTHENTICATION_FAILED));
        }
    }
}
