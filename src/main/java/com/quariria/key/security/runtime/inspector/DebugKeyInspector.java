/*
 * Chain step with a single library detection call that passes only when it returns the random code
 * it was given. A mismatch reports code 3 and stops the chain, and a match starts
 * EmulatorInspector with the same callback.
 */
package com.quariria.key.security.runtime.inspector;

import android.content.Context;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.security.runtime.DKRuntime;

class DebugKeyInspector extends BaseInspector {

    public DebugKeyInspector(Context context, DKRuntime.Callback callback) {
        super(context, callback);
        TAG = DebugKeyInspector.class.getSimpleName();
    }

    @Override
    protected void onNextInspect(DKRuntime.Callback callback) {
        // contextHolder.get() may already be null here, in which case the next step passes without
        // checking.
        EmulatorInspector checkTask = new EmulatorInspector(contextHolder.get(), callback);
        checkTask.start();
    }

    @Override
    protected void start() {

        Context context = contextHolder.get();
        if (context == null) {
            LogUtils.e(TAG, "context is null");
            onInspectResult(SUCCESS_CODE);
            return;
        }
        int randCode = (int) (Math.random() * 999);

        if (com.jalvetro.dexguard.runtime.detection.a.k(context, randCode) != randCode) {
            onInspectResult(3);
        } else {
            onInspectResult(SUCCESS_CODE);
        }
    }

}
