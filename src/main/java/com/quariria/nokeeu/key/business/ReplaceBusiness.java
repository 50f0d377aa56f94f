/*
 * Sends two server requests through RequestCenter, one to replace a device and one to change the
 * account's mobile number, and turns each response into success or an error for the caller. Each
 * response body is parsed with Gson into a StatusBean: status 1 means success, any other status
 * becomes error 1026, and a missing body gives 3003. The mobile-number flow stores the new number
 * and the caller's callback on the singleton. Every outcome of that flow goes through
 * innerReplacePhoneCallback, which forwards to the callback stored most recently. The Vck-typed
 * overload only adapts its callback to this flow.
 */
package com.quariria.nokeeu.key.business;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.compat.stone.business.exception.VckException;
import com.quariria.nokeeu.key.compat.stone.callback.VckReplaceDeviceCallback;
import com.quariria.nokeeu.key.compat.stone.callback.VckReplaceMobileNoCallback;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.RequestCenter;
import com.quariria.nokeeu.key.components.implementation.http.request.RepAccountRequest;
import com.quariria.nokeeu.key.components.implementation.http.request.RepDevRequest;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.bean.StatusBean;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.tools.StringUtils;

/**
 * 替换设备/更换手机号码
 */
public class ReplaceBusiness {
    /**
     * Status value in the server's StatusBean that counts as success; both request listeners
     * compare against it.
     */
    private static final int SUCCESS = 1;

    private static ReplaceBusiness instance = new ReplaceBusiness();
    /**
     * Set by each public replaceMobileNo call to the number being requested.
     */
    private String newPhoneNum;
    /**
     * Target of innerReplacePhoneCallback; a later call replaces it, and a response still pending
     * then reaches the newer caller.
     */
    private QuaririaCallback renewPhoneCallback;

    public static ReplaceBusiness getInstance() {
        return instance;
    }

    private ReplaceBusiness() {

    }


    private void updateCachePhoneNum() {
        if (TextUtils.isEmpty(newPhoneNum)) {
            return;
        }
    }

    /**
     * 替换设备
     */
    @Deprecated
    public void replaceDev(String deviceId, final VckReplaceDeviceCallback repDevCallback) {
        // Without a callback there is nowhere to report, so the request is not sent.
        if (repDevCallback == null) {
            return;
        }
        if (StringUtils.isEmpty(deviceId)) {
            repDevCallback.onFailure(new VckException(3000));
            return;
        }

        RepDevRequest repDevRequest = new RepDevRequest(deviceId);
        RequestCenter.requestRepDev(repDevRequest, new DisposeDataListener<SimpleResponse>() {
            @Override
            public void onFailure(OkHttpException exception) {
                // Network failures pass on the error code and message from OkHttpException.
                repDevCallback.onFailure(new VckException(exception.getErrorCode(), exception.getErrorMessage()));
            }

            @Override
            public void onSuccess(SimpleResponse resData) {
                if (resData == null) {
                    repDevCallback.onFailure(new VckException(3003));
                    return;
                }

                LogUtils.d(ReplaceBusiness.class, "--resData:" + resData.getClearJson());
                // Gson returns null for a null or empty body, so the next check turns that case
                // into 3003 as well.
                StatusBean statusBean = new Gson().fromJson(resData.getClearJson(), StatusBean.class);
                if (statusBean == null) {
                    repDevCallback.onFailure(new VckException(3003));
                    return;
                }

                if (SUCCESS == statusBean.getStatus()) {
                    repDevCallback.onSuccess();
                } else {
                    repDevCallback.onFailure(new VckException(1026));
                }
            }
        });
    }

    public void replaceMobileNo(String accountId, String phoneNum, final VckReplaceMobileNoCallback repMobNoCallback) {
        // Wraps the Vck callback so both overloads share one flow and errors are converted with
        // toVckException; a null Vck callback is accepted, and its results are dropped.
        replaceMobileNo(accountId, phoneNum, new QuaririaCallback() {
            @Override
            public void onError(QuaririaException exception) {
                if (repMobNoCallback != null) {
                    repMobNoCallback.onFailure(exception.toVckException());
                }
            }

            @Override
            public void onSuccess() {
                if (repMobNoCallback != null) {
                    repMobNoCallback.onSuccess();
                }
            }
        });
    }

    public void replaceMobileNo(String accountId, String phoneNum, final QuaririaCallback callback) {
        // Both fields must be set before the request starts, because every outcome, including the
        // immediate validation errors, reaches the caller through renewPhoneCallback.
        this.newPhoneNum = phoneNum;
        this.renewPhoneCallback = callback;

        replaceMobileNo(accountId, phoneNum);
    }

    /**
     * Validates the number and SDK initialization before sending; the parameter shadows the field
     * of the same name, and the public overload sets both to the same value.
     */
    private void replaceMobileNo(String accountId, final String newPhoneNum) {
        if (StringUtils.isEmpty(newPhoneNum)) {
            innerReplacePhoneCallback.onError(new QuaririaException(3000));

            return;
        }

        // Requests are refused with 1010 until InitBusiness reports a successful init.
        if (!InitBusiness.isInitSuccess()) {
            innerReplacePhoneCallback.onError(new QuaririaException(1010));

            return;
        }

        RepAccountRequest repAccountRequest = new RepAccountRequest(newPhoneNum, accountId);
        RequestCenter.replaceMobileNo(repAccountRequest, new DisposeDataListener<SimpleResponse>() {
            @Override
            public void onFailure(OkHttpException exception) {
                innerReplacePhoneCallback.onError(new QuaririaException(exception.getErrorCode(), exception.getErrorMessage()));
            }

            @Override
            public void onSuccess(SimpleResponse resData) {
                // Unlike replaceDev, this listener rejects an empty body before parsing.
                if (resData == null || TextUtils.isEmpty(resData.getClearJson())) {
                    innerReplacePhoneCallback.onError(new QuaririaException(3003));

                    return;
                }

                StringBuilder sb = new StringBuilder("更换手机号码结果:");
                sb.append(resData.getClearJson());
                LogUtils.d(ReplaceBusiness.class, sb.toString());
                StatusBean statusBean = new Gson().fromJson(resData.getClearJson(), StatusBean.class);
                if (statusBean == null) {
                    innerReplacePhoneCallback.onError(new QuaririaException(3003));

                    return;
                }

                if (SUCCESS == statusBean.getStatus()) {
                    innerReplacePhoneCallback.onSuccess();
                } else {
                    innerReplacePhoneCallback.onError(new QuaririaException(1026));
                }
            }
        });
    }

    /**
     * Single funnel for all results of the mobile-number change; results are dropped when
     * renewPhoneCallback is null, and onSuccess runs updateCachePhoneNum before notifying the
     * caller.
     */
    private QuaririaCallback innerReplacePhoneCallback = new QuaririaCallback() {
        @Override
        public void onError(QuaririaException exception) {
            if (renewPhoneCallback != null) {
                renewPhoneCallback.onError(exception);
            }
        }

        @Override
        public void onSuccess() {
            updateCachePhoneNum();

            if (renewPhoneCallback != null) {
                renewPhoneCallback.onSuccess();
            }
        }
    };
}
