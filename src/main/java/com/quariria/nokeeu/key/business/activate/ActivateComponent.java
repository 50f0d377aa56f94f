/*
 * Runs the separate activation steps for a vehicle identified by its VIN, and each step reports
 * through its own method of the nested Callback. The steps are: querying the activation state,
 * writing the bind command and the signed verify data to the vehicle over BLE, and sending the
 * vehicle's replies to the server for authentication and final verification. The steps never call
 * one another. A caller chains them and feeds the data one step returns into the next; the last
 * server step decrypts the reply and stores the formal digital key. Results arrive on the BLE or
 * HTTP listener callbacks. The exception is getActivateState, which reports check failures and the
 * no-network case before it returns.
 */
package com.quariria.nokeeu.key.business.activate;

import com.google.gson.Gson;
import android.text.TextUtils;
import com.quariria.nokeeu.key.ble.BleConnectManager;
import com.quariria.nokeeu.key.ble.bean.recv.BleBindActivateResponse;
import com.quariria.nokeeu.key.ble.bean.recv.BleBindVerifyResponse;
import com.quariria.nokeeu.key.ble.bean.send.BleBindActivateRequest;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.ble.logic.BleOnSendCallback;
import com.quariria.nokeeu.key.cache.AccountCache;
import com.quariria.nokeeu.key.components.dependence.dkble.exception.BleBizException;
import com.quariria.nokeeu.key.protocol.BleDataSenderManager;
import com.quariria.nokeeu.key.ble.bean.send.BleBindVerifyRequest;
import com.quariria.nokeeu.key.business.key.DigitalKeyManager;
import com.quariria.nokeeu.key.compat.stone.business.blebusiness.utils.BizBaseChecker;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.RequestCenter;
import com.quariria.nokeeu.key.components.implementation.http.request.ActAuthRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.ActVerifyRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.StateCheckRequest;
import com.quariria.nokeeu.key.components.implementation.http.response.ActAuthResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.ActVerifyResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.bean.StatusBean;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.key.security.Resolver;
import com.quariria.key.tools.NetTool;
import com.quariria.nokeeu.key.tools.StringUtils;
import com.quariria.nokeeu.key.util.DLog;
import com.quariria.nokeeu.key.util.encoders.Hex;

public class ActivateComponent {
    private static final String TAG = "ActivateComponent";
    /**
     * Server status value meaning activated. getActivateState reports enabled only when the parsed
     * status equals this value, so 0 or any other status gives false.
     */
    private static final int VCK_STATUS_IS_ACT = 1;

    /**
     * Static, unlike the other steps, and it keeps no state. The signature is the one
     * onGetVerifyInfo obtained from the server. The info passed on is the vehicle's result data on
     * success, but an error detail or message on failure, so callers must check the flag before
     * using it.
     */
    static void onWriteBindVerityData(final String vin, final String data,
            final Callback callback) {
        BleBindVerifyRequest bleBindRequest = new BleBindVerifyRequest();
        bleBindRequest.setSignature(data);
        bleBindRequest.setVin(vin);
        // Success is a result byte of 0 with result data to check at the server.
        BleDataSenderManager.getInstance().get(vin).send(BleConnectManager.getInstance().getBleDevice(vin),
                bleBindRequest, new BleOnSendCallback() {
                    @Override
                    public void onSendSuccess(byte[] sent) {
                        // The callback is not invoked on a successful write; the result comes
                        // later from onReceive or onFail.
                        LogUtils.d(TAG, "bind verify data sent");
                    }

                    @Override
                    public void onSendFailure(BleBizException e) {
                        // The write failed before any reply, so the BLE exception's detail becomes
                        // the info string.
                        callback.onWriteBindVerifyResult(false, e.getDetail());
                    }
                }, new BleOnResponseCallback<BleBindVerifyResponse>() {
                    @Override
                    public void onReceive(BleBindVerifyResponse response) {
                        // Both conditions are required. Result 0 with empty data, or a non-zero
                        // result with data, is reported as failure, yet the data is still passed
                        // along.
                        boolean success = response.getResult() == 0 && !TextUtils.isEmpty(response.getResultData());
                        callback.onWriteBindVerifyResult(success, response.getResultData());
                    }

                    @Override
                    public void onFail(QuaririaException e) {
                        callback.onWriteBindVerifyResult(false, e.getErrorMsg());
                    }
                });
    }

    /**
     * Reports (success, enabled, exception). A failed check gives success false. When the network
     * is down or the HTTP query fails, success is true and enabled falls back to whether a master
     * key is held locally for the VIN.
     */
    void getActivateState(String vin, final Callback callback) {
        // Validates the VIN and SDK initialisation against the SDK context. A non-null result
        // means a check failed, and it goes straight to the callback.
        QuaririaException exception = new BizBaseChecker().setVin(vin).setCheckInit(true)
                .onCheck(SDKContext.get());
        if (exception != null) {
            callback.onGetActivateStateResult(false, false, exception);
            return;
        }
        // 网络不通下，直接返回hassk一样的结果
        if (!NetTool.isNetOK(SDKContext.get())) {
            boolean hasMasterKey = DigitalKeyManager.hasMasterKey(vin);
            callback.onGetActivateStateResult(true, hasMasterKey, new QuaririaException());
            return;
        }
        StateCheckRequest request = new StateCheckRequest(vin);
        // Asks the server for the VIN's status. The listener below chooses between the local
        // master-key fallback and the parsed status.
        RequestCenter.requestActState(request,
                new DisposeDataListener<SimpleResponse>() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        LogUtils.d(TAG, new StringBuilder().append("查询激活状态失败：").append(e.getErrorMessage()).toString());
                        // 请求失败也是通知正常状态
                        boolean hasMasterKey = DigitalKeyManager.hasMasterKey(vin);
                        callback.onGetActivateStateResult(true, hasMasterKey,
                                new QuaririaException(0));

                    }

                    @Override
                    public void onSuccess(SimpleResponse response) {
                        String clearText = response.getClearJson();
                        DLog.d(TAG, "查询激活状态结果为:" + clearText);
                        // Default only. The final callback is reached only after this has been
                        // overwritten from the parsed status.
                        int state = 0;
                        try {
                            // Gson returns null for a null or empty body, so getStatus then
                            // throws. That lands in the catch below and gives success false with
                            // code 3003 instead of a status.
                            StatusBean statusBean = new Gson().fromJson(clearText, StatusBean.class);
                            state = statusBean.getStatus();
                        } catch (Exception e) {
                            DLog.d(TAG, new StringBuilder().append("查询激活状态失败，")
                                    .append(e.getMessage()).toString());
                            callback.onGetActivateStateResult(false,false,
                                    QuaririaException.get(3003, e.getMessage()));
                            return;
                        }
                        // Example: a body whose status is 1 gives enabled true, while status 0 or
                        // 2 gives enabled false. Both cases report success true.
                        callback.onGetActivateStateResult(true, VCK_STATUS_IS_ACT == state,
                                new QuaririaException(0));
                    }
                });

    }

    /**
     * Final server step. It sends the vehicle's verify data together with the TA device ID, TA
     * UUID and TEE UUID from DKTAHelper, then decrypts the reply and stores the formal key.
     * Success is reported as (true, null), so callers must not read the exception on success.
     * Every failure path passes a non-null exception.
     */
    void onCheckVerifyResult(final String vin, final String data, final Callback callback) {
        final ActVerifyRequest actVerifyRequest = new ActVerifyRequest(vin, data,
                DKTAHelper.getInstance().getTaDeviceId(),
                DKTAHelper.getInstance().getTaUUID(),
                DKTAHelper.getInstance().getTeeUUID());
        RequestCenter.requestActVerify(actVerifyRequest,
                new DisposeDataListener<ActVerifyResponse>() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        LogUtils.d(TAG, new StringBuilder().append("验证失败：")
                                .append(e.getErrorMessage()).toString());
                        // The HTTP error code is not kept. Each network failure becomes 3003
                        // carrying the exception text.
                        callback.onCheckActivateVerifyResult(false,
                                new QuaririaException(3003, e.toString()));
                    }

                    @Override
                    public void onSuccess(ActVerifyResponse response) {
                        ActVerifyResponse.DataBean data = response.getData();
                        // A missing data section or an empty encrypted payload counts as failure
                        // even though the HTTP call itself succeeded.
                        if (data == null) {
                            LogUtils.d(TAG, new StringBuilder().append("验证失败：")
                                    .append("data is null").toString());
                            callback.onCheckActivateVerifyResult(false,
                                    new QuaririaException(3003));
                            return;
                        }
                        String resDataCiphertext = data.getResData();
                        if (StringUtils.isEmpty(resDataCiphertext)) {
                            LogUtils.d(TAG, new StringBuilder().append("验证失败：")
                                    .append("resDataCiphertext is null")
                                    .toString());
                            callback.onCheckActivateVerifyResult(false,
                                    new QuaririaException(3003));
                            return;
                        }
                        final boolean stored;
                        // Decryption, JSON parsing, hex decoding of the three binary fields and
                        // the store call share one catch. A bad hex string, or a null bean from
                        // empty plaintext, therefore ends as 3003 with the exception text.
                        try {
                            String resDataPlaintext = Resolver.getInstance()
                                    .decrypt(resDataCiphertext);
                            // The key is stored under the VIN carried inside this decrypted
                            // payload, not under the vin argument of the method.
                            ActVerifyResponse.DataBean.ResDataBean
                                    resDataBean = new Gson().fromJson(resDataPlaintext,
                                    ActVerifyResponse.DataBean.ResDataBean.class);
                            // 存储正式钥匙
                            stored = DKTAHelper.getInstance()
                                    .storeDigitalKey(resDataBean.getVin(),
                                            Hex.decode(resDataBean.getVckInfo()),
                                            Hex.decode(resDataBean.getEncKey()),
                                            Hex.decode(resDataBean.getDf()),
                                            resDataBean.getKeyId()).isSuccess();
                        } catch (Exception e) {
                            LogUtils.d(TAG, new StringBuilder().append("验证失败：")
                                    .append(e.getMessage()).toString());
                            callback.onCheckActivateVerifyResult(false,
                                    new QuaririaException(3003, e.toString()));
                            return;
                        }
                        // Only a stored key counts as activation. An unsuccessful store reports
                        // 9800 rather than 3003, which separates local storage failure from server
                        // or payload errors.
                        if (stored) {
                            callback.onCheckActivateVerifyResult(true, null);
                        } else {
                            LogUtils.d(TAG, "存储正式钥匙失败！！！！");
                            callback.onCheckActivateVerifyResult(false,
                                    new QuaririaException(9800));
                        }
                    }
                });
    }

    /**
     * First server step. It sends the activation data the vehicle returned for the bind command
     * and expects an encrypted payload holding a signature. Unlike the verify step, an HTTP
     * failure keeps the server's own error code and message. On success the signature is non-empty
     * and the exception is null; on every failure the signature is an empty string.
     */
    void onGetVerifyInfo(final String vin, String data, final Callback callback) {
        ActAuthRequest authRequest = new ActAuthRequest(vin, data);
        RequestCenter.requestActAuth(authRequest,
                new DisposeDataListener<ActAuthResponse>() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        LogUtils.d(TAG, new StringBuilder().append("认证失败：")
                                .append(e.getErrorMessage()).toString());
                        callback.onGetActivateVerifyDataResult(false,"",new QuaririaException(e.getErrorCode(), e.getErrorMessage()));
                    }

                    @Override
                    public void onSuccess(ActAuthResponse response) {
                        ActAuthResponse.DataBean data = response.getData();
                        if (data == null) {
                            // A missing data section gives 3003 without logging, unlike the other
                            // failure paths here.
                            callback.onGetActivateVerifyDataResult(false,"",new QuaririaException(3003));
                            return;
                        }
                        String resDataCiphertext = data.getResData();
                        if (StringUtils.isEmpty(resDataCiphertext)) {
                            LogUtils.d(TAG, new StringBuilder().append("认证失败：")
                                    .append("resDataCiphertext is null").toString());
                            callback.onGetActivateVerifyDataResult(false,"",new QuaririaException(3003));
                            return;
                        }
                        String signature;
                        try {
                            String resDataPlaintext = Resolver.getInstance()
                                    .decrypt(resDataCiphertext);
                            ActAuthResponse.DataBean.ResDataBean resDataBean = new Gson()
                                    .fromJson(resDataPlaintext,
                                            ActAuthResponse.DataBean.ResDataBean.class);
                            // A null bean from empty plaintext throws here and is caught, so it
                            // ends in the same 3003 as a decrypt or parse error.
                            signature = resDataBean.getSignature();
                        } catch (Exception e) {
                            LogUtils.d(TAG, new StringBuilder().append("认证失败：")
                                    .append(e.getMessage()).toString());
                            callback.onGetActivateVerifyDataResult(false,"",new QuaririaException(3003));
                            return;
                        }
                        // This check sits after the try because a payload that parses but lacks a
                        // signature does not throw.
                        if (StringUtils.isEmpty(signature)) {
                            LogUtils.d(TAG, new StringBuilder().append("认证失败：")
                                    .append("signature is null").toString());
                            callback.onGetActivateVerifyDataResult(false,"",new QuaririaException(3003));
                            return;
                        }
                        callback.onGetActivateVerifyDataResult(true,signature,null);
                    }
                });
    }

    /**
     * Sends the bind command with the account's phone number; success is a result byte of 0 with
     * activation data for the server.
     */
    void onWriteBindActivateCommand(String vin, final Callback callback) {
        BleBindActivateRequest request = new BleBindActivateRequest();
        request.setVin(vin);
        // The phone number is read from AccountCache at call time, so the value sent is whatever
        // the cache holds at that moment.
        request.setPhone(AccountCache.getInstance().getPhoneNumber());
        BleDataSenderManager.getInstance().get(vin).send(BleConnectManager.getInstance().getBleDevice(vin),
                request, new BleOnSendCallback() {
                    @Override
                    public void onSendSuccess(byte[] sent) {
                        LogUtils.d(TAG, "bind activate command sent");
                    }

                    @Override
                    public void onSendFailure(BleBizException e) {
                        callback.onWriteBindActivateResult(false, e.getDetail());
                    }
                }, new BleOnResponseCallback<BleBindActivateResponse>() {
                    @Override
                    public void onReceive(BleBindActivateResponse response) {
                        // Same rule as the verify write: result 0 and a non-empty bind result are
                        // both required. The bind result is passed on either way, and on success
                        // it becomes the data onGetVerifyInfo sends to the server.
                        boolean success = response.getResult() == 0 && !TextUtils.isEmpty(response.getActiveBindResult());
                        callback.onWriteBindActivateResult(success, response.getActiveBindResult());
                    }

                    @Override
                    public void onFail(QuaririaException e) {
                        callback.onWriteBindActivateResult(false, e.getErrorMsg());
                    }
                });
    }

    /**
     * A plain class with empty default methods, so each caller overrides only the result it waits
     * for. Each step invokes just its own method, so results a caller did not override are
     * ignored.
     */
    public static class Callback {
        /**
         * 查询钥匙激活状态结果
         *
         * @param success
         * @param enable
         * @param exception
         */
        public void onGetActivateStateResult(boolean success, boolean enable,
                QuaririaException exception) {
        }

        /**
         * 激活验证结果
         *
         * @param enable
         * @param exception
         */
        public void onCheckActivateVerifyResult(boolean enable, QuaririaException exception) {
        }

        /**
         * 网络认证激活结果
         * @param success
         * @param signature
         */
        public void onGetActivateVerifyDataResult(boolean success,String signature, QuaririaException exception) {
        };


        /**
         * 发送BLE指令
         *
         * @param success
         * @param info
         */
        public void onWriteBindActivateResult(boolean success, String info) {
        }


        /**
         * 写入认证数据结果
         * @param success
         * @param info
         */
        public void onWriteBindVerifyResult(boolean success, String info) {
        };
    }
}
