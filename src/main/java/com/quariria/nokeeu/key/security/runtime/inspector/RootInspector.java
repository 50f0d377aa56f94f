/*
 * Fifth link of the chain. On SUCCESS_CODE it starts VirtualEnvironmentInspector, the final
 * inspector.
 */
package com.quariria.nokeeu.key.security.runtime.inspector;

import android.content.Context;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.runtime.DKRuntime;

class RootInspector extends BaseInspector {

    public RootInspector(Context context, DKRuntime.Callback callback) {
        super(context, callback);
        TAG = "RootInspector";
    }

    @Override
    protected void onNextInspect(DKRuntime.Callback callback) {
        VirtualEnvironmentInspector virtualEnvironmentInspector = new VirtualEnvironmentInspector(contextHolder.get(), callback);
        virtualEnvironmentInspector.start();
    }

    @Override
    protected void start() {
        // A null context is only logged. SUCCESS_CODE is still reported, so
        // VirtualEnvironmentInspector runs anyway.
        if (contextHolder.get() == null) {
            LogUtils.e(TAG, "context is null");
            onInspectResult(SUCCESS_CODE);
            return;
        }
        Math.random();
        onInspectResult(SUCCESS_CODE);
    }
}
