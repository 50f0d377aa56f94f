/*
 * Chain step that fails with code 5 unless RootDetector.k returns the random code it was given. On
 * a match it hands on to VirtualEnvironmentInspector, which gets the same callback and whatever
 * context is still held.
 */
package com.quariria.key.security.runtime.inspector;

import android.content.Context;

import com.jalvetro.dexguard.runtime.detection.RootDetector;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.security.runtime.DKRuntime;

class RootInspector extends BaseInspector {

    public RootInspector(Context context, DKRuntime.Callback callback) {
        super(context, callback);
        TAG = RootInspector.class.getSimpleName();
    }

    @Override
    protected void onNextInspect(DKRuntime.Callback callback) {

        VirtualEnvironmentInspector checkTask = new VirtualEnvironmentInspector(
            contextHolder.get(),
            callback);
        checkTask.start();
    }

    @Override
    protected void start() {
        Context context = contextHolder.get();
        // As in every step, a missing context counts as success, so a collected context skips all
        // remaining checks.
        if (context == null) {
            LogUtils.e(TAG, "context is null");
            onInspectResult(SUCCESS_CODE);
            return;
        }
        int randCode = (int) (Math.random() * 999);

        if (RootDetector.k(context, randCode) != randCode) {
            onInspectResult(5);
        } else {
            onInspectResult(SUCCESS_CODE);
        }
    }

}
