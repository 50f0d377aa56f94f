/*
 * Third link of the chain. On SUCCESS_CODE it starts a HookedInspector with the same callback and
 * a new weak reference to the context.
 */
package com.quariria.nokeeu.key.security.runtime.inspector;

import android.content.Context;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.runtime.DKRuntime;

class EmulatorInspector extends BaseInspector {

    public EmulatorInspector(Context context, DKRuntime.Callback callback) {
        super(context, callback);
        TAG = "EmulatorInspector";
    }

    @Override
    protected void onNextInspect(DKRuntime.Callback callback) {
        HookedInspector hookedInspector = new HookedInspector(contextHolder.get(), callback);
        hookedInspector.start();

    }

    @Override
    protected void start() {
        // Without a context this step still reports SUCCESS_CODE, so a missing context does not
        // end the chain early.
        if (contextHolder.get() == null) {
            LogUtils.e(TAG, "context is null");
            onInspectResult(SUCCESS_CODE);
            return;
        }
        onInspectResult(SUCCESS_CODE);
    }
}
