/*
 * A process-wide singleton that brings the SDK up in two asynchronous stages. init stores the
 * context and account cache, then DKRuntime checks the environment and, on success, installTA
 * installs the TA white box. Both stages end in finish, which records the status in initStatus and
 * posts the outcome to the main thread. A call to init after success answers at once without
 * running the stages again.
 */
package com.quariria.nokeeu.key.business;

import android.content.Context;

import com.quariria.key.security.callback.TaExecuteCallback;
import com.quariria.nokeeu.key.cache.AccountCache;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.security.runtime.DKRuntime;
import com.quariria.nokeeu.key.standard.ta.TAProxy;
import com.quariria.nokeeu.key.tools.MainHandler;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * SDK start-up: the runtime environment check, then the TA install. Status 0 is ready, 1 not
 * started, 2 running.
 */
public class InitBusiness {
    private static final String TAG = "InitBusiness";
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_NOT_INIT = 1;
    public static final int STATUS_INITIALIZING = 2;
    private static final InitBusiness instance = new InitBusiness();

    /**
     * Volatile so that a status written by finish, which runs from the stage callbacks, is seen by
     * readers that do not take the init lock.
     */
    private volatile int initStatus = STATUS_NOT_INIT;

    private InitBusiness() {
    }

    public static InitBusiness getInstance() {
        return instance;
    }

    public static boolean isInitSuccess() {
        return instance.initStatus == STATUS_SUCCESS;
    }

    public int getInitStatus() {
        return initStatus;
    }

    /**
     * 0 when the start-up was begun (or is done already; the callback then gets onSuccess), 3000
     * without a context. The callback may be null.
     */
    public synchronized int init(Context context, final QuaririaCallback callback) {
        if (context == null) {
            return 3000;
        }
        // The context and account cache are set up on every call, even when start-up has already
        // succeeded.
        SDKContext.init(context);
        AccountCache.getInstance().init(SDKContext.get());
        // Only success returns early. A call while the status is 2 starts the runtime check again.
        if (initStatus == STATUS_SUCCESS) {
            if (callback != null) {
                callback.onSuccess();
            }
            return 0;
        }
        // Set to 2 before the check starts, so getInitStatus shows start-up in progress. Any
        // failure later puts it back to 1.
        initStatus = STATUS_INITIALIZING;
        new DKRuntime().check(SDKContext.get(), new DKRuntime.Callback() {
            @Override
            public void onSuccess() {
                installTA(callback);
            }

            @Override
            public void onError(int errorCode, String error) {
                LogUtils.e(TAG, "runtime check failed " + errorCode + " " + error);
                finish(callback, new QuaririaException(errorCode, error));
            }
        });
        return 0;
    }

    private void installTA(final QuaririaCallback callback) {
        TAProxy.getInstance().getTA().installTAWhiteBox(SDKContext.get(), new TaExecuteCallback() {
            @Override
            public void onSuccess() {
                finish(callback, null);
            }

            @Override
            public void onFailure(int errorCode) {
                LogUtils.e(TAG, "TA install failed " + errorCode);
                finish(callback, new QuaririaException(errorCode));
            }
        });
    }

    private void finish(final QuaririaCallback callback, final QuaririaException exception) {
        // A failure resets the status to not started, so a later init can retry from the runtime
        // check.
        initStatus = exception == null ? STATUS_SUCCESS : STATUS_NOT_INIT;
        if (callback == null) {
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (exception == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(exception);
                }
            }
        });
    }
}
