/*
 * Runs one step of a chain of environment checks. start reports a result code to onInspectResult,
 * which continues the chain through onNextInspect on SUCCESS_CODE and reports the error otherwise.
 * Subclasses override onNextInspect to start the next inspector with the same callback, so the
 * whole chain runs as nested calls on one thread.
 */
package com.quariria.nokeeu.key.security.runtime.inspector;

import android.content.Context;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;
import com.quariria.nokeeu.key.tools.MainHandler;

import java.lang.ref.WeakReference;

class BaseInspector {
    private DKRuntime.Callback callback;
    protected WeakReference<Context> contextHolder;
    /**
     * Subclass constructors overwrite this after super returns, so it holds the subclass name from
     * then on.
     */
    protected String TAG = "BaseInspector";
    protected static final int SUCCESS_CODE = 0;

    public BaseInspector(Context context, DKRuntime.Callback callback) {
        contextHolder = new WeakReference<Context>(context);
        this.callback = callback;
    }

    /**
     * A nonzero code stops the chain. With a callback, the callback gets the code and its
     * UnsafeFactor description. Without one, an ErrorThrower is posted through MainHandler
     * instead.
     */
    protected void onInspectResult(int errorCode) {
        if (errorCode == SUCCESS_CODE) {
            LogUtils.d(TAG, "result code = " + errorCode);
            onNextInspect(callback);
        } else {
            if (callback != null) {
                callback.onError(errorCode, UnsafeFactor.getUnSafeDes(errorCode));
            } else {
                MainHandler.getInstance().post(new ErrorThrower(errorCode));
            }
        }
    }

    /**
     * This is reached only after the last inspector succeeds, and it ends the chain with
     * onSuccess.
     */
    protected void onNextInspect(DKRuntime.Callback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    protected void start() {
        onInspectResult(SUCCESS_CODE);
    }
}
