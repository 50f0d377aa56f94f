/*
 * Second link of the check chain, started by DebuggerCheckDelegate on success: its background step
 * publishes an index and a result, and onProgressUpdate either starts EmulatorCheckDelegate for a
 * result of 0 or ends the chain with onError, throwing a RuntimeException instead when the
 * callback is null.
 */
package com.quariria.nokeeu.key.security.runtime.check;

import android.content.Context;
import android.os.AsyncTask;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;

import java.lang.ref.WeakReference;

public class DebugKeyCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "DK_INSPECT";
    private DKRuntime.Callback callback;

    private WeakReference<Context> contextHolder;

    public DebugKeyCheckDelegate(Context context, DKRuntime.Callback infoCollection) {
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
        // A weakly held context may be gone by the time the task runs, so SDKContext.get()
        // supplies one.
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
        // A result of 0 passes even when callback is null, so the chain keeps running and only
        // failures need a callback to avoid a crash.
        if (result == 0) {
            new EmulatorCheckDelegate(contextHolder.get(), callback).execute();
        } else {
            if (callback != null) {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            } else {
                throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
