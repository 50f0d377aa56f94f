/*
 * Last step of the chain: it fails with code 8 when d_2.d does not return the random code. On
 * success it keeps the inherited onNextInspect, so the callback's onSuccess ends the chain.
 */
package com.quariria.key.security.runtime.inspector;

import android.content.Context;

import com.jalvetro.dexguard.runtime.detection.d_2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.security.runtime.DKRuntime;

class VirtualEnvironmentInspector extends BaseInspector {

    public VirtualEnvironmentInspector(Context context, DKRuntime.Callback callback) {
        super(context, callback);
        TAG = VirtualEnvironmentInspector.class.getSimpleName();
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
        if (d_2.d(context, randCode) != randCode) {
            // UnsafeFactor.getUnSafeDes turns this code into the error description handed to
            // onError.
            onInspectResult(8);

        } else {
            onInspectResult(SUCCESS_CODE);
        }
    }

}
