/*
 * Chain step that calls EmulatorDetector.h with a random code and fails with code 4 unless the
 * same value comes back. On success it starts HookedInspector, passing on the callback and the
 * context it still holds.
 */
package com.quariria.key.security.runtime.inspector;

import android.content.Context;

import com.jalvetro.dexguard.runtime.detection.EmulatorDetector;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.security.runtime.DKRuntime;

class EmulatorInspector extends BaseInspector {

    public EmulatorInspector(Context context, DKRuntime.Callback callback) {
        super(context, callback);
        TAG = EmulatorInspector.class.getSimpleName();
    }

    @Override
    protected void onNextInspect(DKRuntime.Callback callback) {

        HookedInspector checkTask = new HookedInspector(contextHolder.get(), callback);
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

        // (int)(Math.random() * 999) gives 0 to 998, so each run expects a different returned
        // value.
        int randCode = (int) (Math.random() * 999);
        if (EmulatorDetector.h(context, randCode) != randCode) {
            onInspectResult(4);
        } else {
            onInspectResult(SUCCESS_CODE);
        }
    }

}
