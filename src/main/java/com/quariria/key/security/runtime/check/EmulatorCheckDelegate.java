/*
 * Runs EmulatorDetector.h once with a random probe on an AsyncTask worker thread and publishes
 * code 4 on a mismatch, or 0 otherwise. The handler runs on the main thread. A pass starts
 * HookedCheckDelegate with the same callback. A failure goes to callback.onError, or is thrown as
 * a RuntimeException when no callback is set.
 */
package com.quariria.key.security.runtime.check;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvetro.dexguard.runtime.detection.EmulatorDetector;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.global.SDKContext;
import com.quariria.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;

import java.lang.ref.WeakReference;

class EmulatorCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "EM_INSPECT";

    private DKRuntime.Callback callback;
    /**
     * Weak so this task does not pin the caller's Context; doInBackground substitutes
     * SDKContext.get() when it has been cleared.
     */
    private WeakReference<Context> contextHolder;

    EmulatorCheckDelegate(Context context, DKRuntime.Callback callback) {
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

         // With a probe of, say, 312, any return other than 312 publishes index 5 and code 4.
         int resultInt = EmulatorDetector.h(context, nomalInt);
         if (resultInt != nomalInt) {
          publishProgress(5, 4);
             return true;
        }

           publishProgress(0, 0);

        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        int index = values[0];
        int result = values[1];

        LogUtils.d(TAG, "check index = " + index + ",result = " + result);

        if (result == 0) {
            // The next delegate is created on the main thread, which is where onProgressUpdate
            // runs.
            new HookedCheckDelegate(contextHolder.get(), callback).execute();
        } else {
            if (callback == null) {
                // Without a callback, a nonzero code surfaces as an exception on the main thread.
                throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
            } else {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
