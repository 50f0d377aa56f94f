/*
 * First link of the inspector chain, started by InspectorLauncher. When it reports SUCCESS_CODE,
 * it hands the same callback to a new DebugKeyInspector.
 */
package com.quariria.nokeeu.key.security.runtime.inspector;

import android.content.Context;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.runtime.DKRuntime;

class DebugInspector extends BaseInspector {

    public DebugInspector(Context context, DKRuntime.Callback callback) {
        super(context, callback);
        TAG = "DebugInspector";
    }

    @Override
    protected void onNextInspect(DKRuntime.Callback callback) {
        // The next inspector gets whatever the weak reference still holds, which is null if the
        // context was collected. Its start then takes the null-context branch.
        DebugKeyInspector debugKeyInspector = new DebugKeyInspector(contextHolder.get(), callback);
        debugKeyInspector.start();
    }

    @Override
    protected void start() {
        //noinspection ConstantConditions
        if (contextHolder.get() == null) {
            LogUtils.e(TAG, "context is null");
            onInspectResult(SUCCESS_CODE);
            return;
        }

        Math.random();
        onInspectResult(SUCCESS_CODE);
    }
}
