/*
 * Fifth link of the check chain, run after HookedCheckDelegate passes; a 0 result starts
 * VirtualEnvironmentCheckDelegate, the final link, while a nonzero result goes with its
 * UnsafeFactor description to onError, or is thrown when no callback is set.
 */
package com.quariria.nokeeu.key.security.runtime.check;

import android.content.Context;
import android.os.AsyncTask;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;

import java.lang.ref.WeakReference;

class RootCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "RT_INSPECT";
    private DKRuntime.Callback callback;

    private WeakReference<Context> contextHolder;

    RootCheckDelegate(Context context, DKRuntime.Callback infoCollection) {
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
        // Uses the weak referent if still present, else SDKContext.get().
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

        final int index = values[0];
        final int result = values[1];

        LogUtils.d(TAG, "check index = " + index + ",result = " + result);
        if (result == 0) {
            // Runs on the main thread, where a new AsyncTask must be executed; a task instance can
            // run only once, so each link builds a new one.
            new VirtualEnvironmentCheckDelegate(contextHolder.get(), callback).execute();
        } else {
            if (callback != null) {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            } else {
                // This is the only report when callback is null, so a caller without a callback
                // learns only of failures.
                throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
