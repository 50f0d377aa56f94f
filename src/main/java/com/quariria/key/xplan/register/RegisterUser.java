/*
 * Registers a user with the cloud service, first making sure SDK initialization has succeeded.
 * onRegister checks InitBusiness; when already initialized it calls startRegister at once,
 * otherwise it runs init and starts registration only from the init success callback, passing an
 * init error straight to the caller's callback. startRegister fills an XRegisterUserRequest and
 * sends it through Cloud.registerUser. The result reaches the caller only through the callback, as
 * a user ticket or a QuaririaException.
 */
package com.quariria.key.xplan.register;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.quariria.key.business.InitBusiness;
import com.quariria.key.callback.QuaririaCallback;
import com.quariria.key.callback.QuaririaRegisterUserCallback;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.Cloud;
import com.quariria.key.components.implementation.http.request.XRegisterUserRequest;
import com.quariria.key.components.implementation.http.response.XRegisterUserResponse;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.xplan.bean.XUserRegisterInfoBean;
import com.quariria.key.xplan.config.GlobalConfiguration;

/**
 * 注册开通会员工具类
 */
public class RegisterUser {

    private static final String TAG = "RegisterUser";

    /**
     * 开始注册
     */
    private void startRegister(Context context, final XUserRegisterInfoBean registerInfoBean, final QuaririaRegisterUserCallback callback) {

        // 1、向cloud发起用户注册请求
        XRegisterUserRequest request = new XRegisterUserRequest();
        // The app id comes from GlobalConfiguration, not from the bean, so it must be set before
        // registering; user id, nickname and password are copied from the bean.
        request.appId = GlobalConfiguration.appId;
        request.userId = registerInfoBean.getUserId();
        request.userNickName = registerInfoBean.getUserNickname();
        request.userPassword = registerInfoBean.getPassword();
        // The request runs asynchronously, so startRegister returns before either listener method
        // runs.
        Cloud.registerUser(request, new DisposeDataListener<XRegisterUserResponse>() {
            @Override
            public void onSuccess(XRegisterUserResponse responseObj) {
                // Only the user ticket is passed back to the caller. A success message is logged
                // before the callback runs.
                String userTicket = responseObj.data.userTicket;

                LogUtils.d(TAG, "registerUser success");

                // 1.2、回调到外部
                callback.onSuccess(userTicket);
            }

            @Override
            public void onFailure(OkHttpException failureEvent) {
                // Every network or server failure is reported as SERVER_EXCEPTION carrying the
                // failure's message text.
                callback.onError(QuaririaException.get(QuaririaErrorCode.SERVER_EXCEPTION, failureEvent.getErrorMessage()));
            }
        });
    }


    /**
     * 注册
     */
    public void onRegister(final Context context, final XUserRegisterInfoBean registerInfoBean, final QuaririaRegisterUserCallback commonCallback) {

        // 1、判断是否已经初始化
        if (InitBusiness.isInitSuccess()) {
            startRegister(context, registerInfoBean, commonCallback);
        } else {
            // Registration waits for init to finish, so on this path the caller's callback fires
            // only after both the init and register steps.
            InitBusiness.getInstance().init(context, new QuaririaCallback() {
                @Override
                public void onSuccess() {
                    // 2.2、初始化成功，开始注册流程
                    startRegister(context, registerInfoBean, commonCallback);
                }

                @Override
                public void onError(QuaririaException e) {
                    // 2.1、初始化失败
                    commonCallback.onError(e);
                }
            });
        }
    }
}
