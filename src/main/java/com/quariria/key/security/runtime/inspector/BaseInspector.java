/*
 * Base step of a chain of environment checks: a subclass start() reports a code to
 * onInspectResult, where zero leads to onNextInspect and any other code ends the chain with an
 * error. Subclasses override onNextInspect to build and start the next step on the same call
 * stack, and the base version ends the chain with onSuccess.
 */
package com.quariria.key.security.runtime.inspector;

import android.content.Context;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;
import com.quariria.key.tools.MainHandler;

import java.lang.ref.WeakReference;

class BaseInspector {

    protected static final int SUCCESS_CODE = 0;

    protected String TAG = BaseInspector.class.getSimpleName();

    protected WeakReference<Context> contextHolder;

    private DKRuntime.Callback callback;

    public BaseInspector(Context context, DKRuntime.Callback callback) {
        this.contextHolder = new WeakReference<>(context);
        this.callback = callback;
    }

    protected void onInspectResult(int result) {
        if (result == SUCCESS_CODE) {
            LogUtils.d(TAG, "result code = " + result);
            onNextInspect(callback);
        } else {
            if (callback != null) {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            } else {
                // With no callback the failure is still surfaced, as an InspectErrorTask posted to
                // the main handler.
                MainHandler.getInstance().post(new InspectErrorTask(result));
            }
        }
    }

    protected void onNextInspect(DKRuntime.Callback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    protected void start() {
        onInspectResult(SUCCESS_CODE);
    }

}
