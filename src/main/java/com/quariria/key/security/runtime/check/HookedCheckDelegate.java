/*
 * Runs eight detector calls one after another on an AsyncTask worker thread with a fixed probe of
 * 1. It stops at the first mismatch and publishes that call's code. Codes (1,1), (3,2), (4,3),
 * (5,4), (6,5) and (9,8) match those published by the single-check delegates for the same calls,
 * while (7,6) and (8,7) appear only here. The handler runs on the main thread. A pass starts
 * RootCheckDelegate, and a failure goes to callback.onError or is thrown when there is no
 * callback.
 */
package com.quariria.key.security.runtime.check;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvetro.dexguard.runtime.detection.EmulatorDetector;
import com.jalvetro.dexguard.runtime.detection.HookDetector;
import com.jalvetro.dexguard.runtime.detection.RootDetector;
import com.jalvetro.dexguard.runtime.detection.a;
import com.jalvetro.dexguard.runtime.detection.d_2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.global.SDKContext;
import com.quariria.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;

import java.lang.ref.WeakReference;

class HookedCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private final static String TAG = "HK_INSPECT";

    private DKRuntime.Callback callback;
    /**
     * Weak so the caller's Context can be collected; a cleared reference makes doInBackground use
     * SDKContext.get().
     */
    private WeakReference<Context> contextHolder;


    HookedCheckDelegate(Context context, DKRuntime.Callback callback) {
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
        int nomalInt = 1;
        // Unlike the other delegates the probe here is always 1, so every call below is compared
        // against 1 rather than a random value.
        int resultInt = a.g(context, nomalInt);
        if (resultInt != nomalInt) {
            publishProgress(1, 1);
            return true;
        }

        int resultIN = a.i(nomalInt);
        if (resultIN != nomalInt) {
            publishProgress(3, 2);
            return true;
        }
        // The order fixes which code wins: if both a.k and EmulatorDetector.h would differ, only
        // code 3 is published.
        int resultK = a.k(context, nomalInt);
        if (resultK != nomalInt) {
            publishProgress(4, 3);
            return true;
        }

        int resultEM = EmulatorDetector.h(context, nomalInt);
        if (resultEM != nomalInt) {
            publishProgress(5, 4);
            return true;
        }

        int resultRT = RootDetector.k(context, nomalInt);
        if (resultRT != nomalInt) {
            publishProgress(6, 5);
            return true;
        }

        int resultHK = HookDetector.f(nomalInt);
        if (resultHK != nomalInt) {
            publishProgress(7, 6);
            return true;
        }

        // The probe is passed as both arguments, and the result is compared with it as usual.
        int resultSI = HookDetector.g(nomalInt, nomalInt);
        if (resultSI != nomalInt) {
            publishProgress(8, 7);
            return true;
        }

        // This is the last call; a mismatch here yields index 9 and code 8, the highest code this
        // chain can publish.
        int resultD2 = d_2.d(context, nomalInt);
        if (resultD2 != nomalInt) {
            publishProgress(9, 8);
            return true;
        }

        // Reached only when all eight calls returned 1.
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
            // A pass still runs RootCheckDelegate, so RootDetector.k and then d_2.d are called
            // again there with random probes.
            new RootCheckDelegate(contextHolder.get(), callback).execute();
        } else {
            if (callback == null) {
                // With no callback, any nonzero code from 1 to 8 is thrown on the main thread.
                throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
            } else {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
