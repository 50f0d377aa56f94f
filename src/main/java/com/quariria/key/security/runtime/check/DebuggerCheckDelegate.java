/*
 * Runs two checks in turn on an AsyncTask worker thread, a.g and then a.i, each with the same
 * random probe. It publishes the code of the first mismatch, or 0 when both pass. The handler runs
 * on the main thread. A pass starts DebugKeyCheckDelegate, which leads on through the emulator,
 * hooked, root and virtual-environment delegates. A failure goes to callback.onError or is thrown
 * when there is no callback.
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

public class DebuggerCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "DR_INSPECT";

    private DKRuntime.Callback callback;
    /**
     * Weak so the caller's Context can be collected while the checks run; a cleared reference
     * makes doInBackground use SDKContext.get() instead.
     */
    private WeakReference<Context> contextHolder;


    public DebuggerCheckDelegate(Context context, DKRuntime.Callback callback) {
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

        // the detectors return the given value unchanged when nothing is found
        int nomalInt = (int)(Math.random()* 999);

         // The first mismatch publishes its code and returns, so a.i runs only when a.g gave the
         // probe back unchanged.
         int resultInt = a.g(context, nomalInt);
         if (resultInt != nomalInt) {
          // Index 1 with result code 1; a mismatch from a.i is reported as index 3 with code 2.
          publishProgress(1, 1);
             return true;
        }

        int resultIN = a.i(nomalInt);
        if (resultIN != nomalInt) {
            publishProgress(3, 2);
            return  true;
        }

           // Reached only when both calls returned the probe unchanged.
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
            // A zero result hands the same callback to the next delegate, passing a Context that
            // may already be null.
            new DebugKeyCheckDelegate(contextHolder.get(), callback).execute();
        } else {
            if (callback == null) {
                // The code picks the message from UnsafeFactor; thrown on the main thread when no
                // callback exists.
                throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
            } else {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
