/*
 * Chain step making two HookDetector calls with the same random code, reporting 6 if the first
 * does not return it and 7 if the second does not. Only when both match does it start
 * RootInspector with the same callback.
 */
package com.quariria.key.security.runtime.inspector;

import android.content.Context;

import com.jalvetro.dexguard.runtime.detection.HookDetector;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.security.runtime.DKRuntime;

class HookedInspector extends BaseInspector {

    public HookedInspector(Context context, DKRuntime.Callback callback) {
        super(context, callback);
        TAG = HookedInspector.class.getSimpleName();
    }

    @Override
    protected void onNextInspect(DKRuntime.Callback callback) {
        RootInspector checkTask = new RootInspector(contextHolder.get(), callback);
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

        if (HookDetector.f(randCode) != randCode) {
            onInspectResult(6);

        } else if (HookDetector.g(randCode, 1) != randCode) {
            onInspectResult(7);

        } else {
            onInspectResult(SUCCESS_CODE);
        }
    }

}
