/*
 * Runs a fixed series of library checks on a background thread and reports the first one that
 * doesn't return 1. doInBackground stops there and publishes one pair of index and result code, or
 * 0 and 0 when all pass. onProgressUpdate then runs on the UI thread, logs the pair and calls
 * onSuccess for 0 or onError with the code and its UnsafeFactor text.
 */
package com.quariria.key.security.runtime;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvetro.dexguard.runtime.detection.EmulatorDetector;
import com.jalvetro.dexguard.runtime.detection.HookDetector;
import com.jalvetro.dexguard.runtime.detection.RootDetector;
import com.jalvetro.dexguard.runtime.detection.a;
import com.jalvetro.dexguard.runtime.detection.d_2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.global.SDKContext;

import java.lang.ref.WeakReference;

public class EnvironmentCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "EV_INSPECT";

    /**
     * Held weakly so a pending task does not keep an Activity or other context alive.
     */
    private WeakReference<Context> contextHolder;
    private DKRuntime.Callback callback;

    EnvironmentCheckDelegate(Context context, DKRuntime.Callback callback) {
        this.callback = callback;
        contextHolder = new WeakReference<>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Context context;
        // If the context has been collected, SDKContext.get() supplies one instead.
        if (contextHolder.get() == null) {
            context = SDKContext.get();
        } else {
            context = contextHolder.get();
        }

        // Each check's second progress value equals an UnsafeFactor constant: here 1, DEBUGGABLE;
        // later 4 is RUN_IN_EMULATOR and 8 RUN_IN_VIRTUAL_ENVIRONMENT. The first value is only
        // logged.
        if (a.g(context, 1) != 1) {
            publishProgress(1, 1);
            return true;
        }

        if (a.i(1) != 1) {
            publishProgress(3, 2);
            return true;
        }

        if (a.k(context, 1) != 1) {
            publishProgress(4, 3);
            return true;
        }

        if (EmulatorDetector.h(context, 1) != 1) {
            publishProgress(5, 4);
            return true;
        }

        if (RootDetector.k(context, 1) != 1) {
            publishProgress(6, 5);
            return true;
        }

        if (HookDetector.f(1) != 1) {
            publishProgress(7, 6);
            return true;
        }

        if (HookDetector.g(1, 1) != 1) {
            publishProgress(8, 7);
            return true;
        }

        if (d_2.d(context, 1) != 1) {
            publishProgress(9, 8);
            return true;
        }


        publishProgress(0, 0);
        // The Boolean result is always true and carries nothing.
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the check index and values[1] the result code; with a null callback the
        // pair is only logged.
        int index = values[0];
        int result = values[1];
        LogUtils.d(TAG, "check index = " + index + ",result = " + result);
        if (callback != null) {
            if (result == 0) {
                callback.onSuccess();
            } else {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
