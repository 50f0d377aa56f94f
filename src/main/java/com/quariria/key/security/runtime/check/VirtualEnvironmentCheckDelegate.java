/*
 * Runs d_2.d once with a random probe on an AsyncTask worker thread and publishes code 8 on a
 * mismatch, or 0 otherwise. This is the last delegate in the chain, so it starts no further task.
 * The handler runs on the main thread. A pass calls callback.onSuccess, and a failure calls
 * callback.onError or throws when no callback exists.
 */
package com.quariria.key.security.runtime.check;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvetro.dexguard.runtime.detection.d_2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.global.SDKContext;
import com.quariria.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;

import java.lang.ref.WeakReference;

class VirtualEnvironmentCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "VE_INSPECT";

    private DKRuntime.Callback callback;
    /**
     * Weak so the caller's Context may be collected meanwhile; doInBackground then uses
     * SDKContext.get().
     */
    private  WeakReference<Context> contextHolder;

    VirtualEnvironmentCheckDelegate(Context context, DKRuntime.Callback callback) {
        this.callback = callback;
        this.contextHolder = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Context context = (contextHolder.get() == null ? SDKContext.get() : contextHolder.get());

        // the detector returns the given value unchanged when nothing is found
        int nomalInt = (int)(Math.random()* 999);

        // A probe of 700 passes only if exactly 700 comes back; anything else publishes index 9
        // and code 8.
        int resultD2 = d_2.d(context, nomalInt);
        if (resultD2 != nomalInt) {
            publishProgress(9, 8);
            return true;
        } else {
            publishProgress(0, 0);
        }


        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        int index = values[0];
        int result = values[1];

        LogUtils.d(TAG, "check index = " + index + ",result = " + result);

        if (result == 0) {
            // With no callback a pass is silent, while a failure still throws below, so callers
            // learn of success only through onSuccess.
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                // Here the error path is reached only from this delegate's own d_2.d call, since
                // earlier delegates stop the chain on their own failures.
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            } else {
                // Without a callback, a failure is reported by throwing.
                throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
