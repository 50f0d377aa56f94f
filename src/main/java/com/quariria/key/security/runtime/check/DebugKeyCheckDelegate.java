/*
 * Runs one step of a chained environment check on an AsyncTask worker thread by calling a.k with a
 * random probe and publishing an index and result code. The handler runs on the main thread.
 * There, result 0 starts EmulatorCheckDelegate with the same callback. Any other code goes to
 * callback.onError, or is thrown as a RuntimeException when no callback was given.
 */
package com.quariria.key.security.runtime.check;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvetro.dexguard.runtime.detection.a;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.global.SDKContext;
import com.quariria.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;

import java.lang.ref.WeakReference;

public class DebugKeyCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "DK_INSPECT";

    private DKRuntime.Callback callback;
    /**
     * Held weakly so a pending check does not keep the caller's Context alive; once it is cleared,
     * doInBackground falls back to SDKContext.get().
     */
    private WeakReference<Context> contextHolder;

    public DebugKeyCheckDelegate(Context context, DKRuntime.Callback callback) {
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

        // The probe ranges from 0 to 998, for example Math.random() of 0.5 gives 499, and any
        // returned value other than 499 then counts as a finding.
        int resultK = a.k(context, nomalInt);
        if (resultK != nomalInt) {
            // check index, result code
            publishProgress(4, 3);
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

        // Only the second value steers the flow; the index appears just in this log line.
        LogUtils.d(TAG, "check index = " + index + ",result = " + result);

        if (result == 0) {
            // The next task is started from the main thread; contextHolder.get() may already be
            // null here, which the next task covers with its SDKContext fallback.
            new EmulatorCheckDelegate(contextHolder.get(), callback).execute();
        } else {
            if (callback == null) {
                // This runs on the main thread, so without a callback a nonzero code ends in an
                // uncaught exception there.
                throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
            } else {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
