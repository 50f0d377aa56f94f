/*
 * Runs RootDetector.k once with a random probe on an AsyncTask worker thread and publishes code 5
 * on a mismatch, or 0 otherwise. The handler runs on the main thread. A pass starts
 * VirtualEnvironmentCheckDelegate with the same callback. A failure goes to callback.onError, or
 * is thrown as a RuntimeException when no callback is set.
 */
package com.quariria.key.security.runtime.check;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvetro.dexguard.runtime.detection.RootDetector;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.global.SDKContext;
import com.quariria.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;

import java.lang.ref.WeakReference;

class RootCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "RT_INSPECT";

    private DKRuntime.Callback callback;
    /**
     * Weak so a running check does not hold the caller's Context; doInBackground falls back to
     * SDKContext.get() when it is gone.
     */
    private  WeakReference<Context> contextHolder;

    RootCheckDelegate(Context context, DKRuntime.Callback callback) {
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

        // Given a probe of 57, only a return of exactly 57 counts as a pass.
        int resultRT = RootDetector.k(context, nomalInt);
        if (resultRT != nomalInt) {
            publishProgress(6, 5);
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

        // Index 6 appears only in the log; result 5 selects the UnsafeFactor description on
        // failure.
        if (result == 0) {
            // The next task is started from the main thread, carrying the same callback and a
            // Context that may already be null.
            new VirtualEnvironmentCheckDelegate(contextHolder.get(), callback).execute();
        } else {
            if (callback == null) {
                // Thrown on the main thread, so a missing callback turns a root finding into an
                // uncaught exception.
                throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
            } else {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
