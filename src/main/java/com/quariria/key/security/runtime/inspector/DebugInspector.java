/*
 * Chain step that runs two library detection calls, each passing only if it returns the random
 * code it was given, and reports 1 or 2 on the first mismatch. On success it builds
 * DebugKeyInspector with the same callback and starts it, so the chain continues synchronously.
 */
package com.quariria.key.security.runtime.inspector;

import android.content.Context;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.security.runtime.DKRuntime;

class DebugInspector extends BaseInspector {

    public DebugInspector(Context context, DKRuntime.Callback callback) {
        super(context, callback);
        TAG = DebugInspector.class.getSimpleName();
    }

    @Override
    protected void onNextInspect(DKRuntime.Callback callback) {
        DebugKeyInspector checkTask = new DebugKeyInspector(contextHolder.get(), callback);
        checkTask.start();
    }

    @Override
    protected void start() {

        Context context = contextHolder.get();
        if (context == null) {
            LogUtils.e(TAG, "context is null");
            // A collected context is treated as a pass, so the chain moves on without checking.
            onInspectResult(SUCCESS_CODE);
            return;
        }
        int randCode = (int) (Math.random() * 999);
        if (com.jalvetro.dexguard.runtime.detection.a.g(context, randCode) != randCode) {
            onInspectResult(1);

        } else if (com.jalvetro.dexguard.runtime.detection.a.i(randCode) != randCode) {
            onInspectResult(2);
        } else {
            onInspectResult(SUCCESS_CODE);
        }
    }

}
