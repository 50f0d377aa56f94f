/*
 * Last link of the check chain, started by RootCheckDelegate. It is the only delegate in the chain
 * that calls onSuccess, so onSuccess fires once all six checks have published a result of 0. A
 * nonzero result goes to onError, or is thrown when no callback is set.
 */
package com.quariria.nokeeu.key.security.runtime.check;

import android.content.Context;
import android.os.AsyncTask;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;

import java.lang.ref.WeakReference;

class VirtualEnvironmentCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "VE_INSPECT";
    private DKRuntime.Callback callback;

    private WeakReference<Context> contextHolder;

    VirtualEnvironmentCheckDelegate(Context context, DKRuntime.Callback infoCollection) {
        this.callback = infoCollection;
        this.contextHolder = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Context context = null;
        // A null weak referent, possibly passed on by RootCheckDelegate, is replaced by
        // SDKContext.get().
        if (contextHolder.get() == null) {
            context = SDKContext.get();
        } else {
            context = contextHolder.get();
        }

        //请在这里添加你的检测逻辑，以下为demo
        double d = 0;

        d = 1 + Math.random();

        publishProgress(0,0);

        return true;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // values[0] is only logged; values[1] decides success.
        final int index = values[0];
        final int result = values[1];

        LogUtils.d(TAG, "check index = " + index + ",result = " + result);
        // With a null callback a pass ends silently, since no further link remains to start.
        if (result == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            } else {
                // Without a callback, a failure is reported by throwing.
                throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
