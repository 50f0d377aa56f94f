/*
 * Runs one environment check as an AsyncTask: doInBackground resolves a context and publishes an
 * index and a result, and onProgressUpdate, on the main thread, turns a result of 0 into onSuccess
 * and any other value into onError. Unlike the delegates in the check package, it starts no
 * further check and does nothing on failure when no callback is set.
 */
package com.quariria.nokeeu.key.security.runtime;

import com.quariria.key.security.runtime.UnsafeFactor;
import android.content.Context;
import android.os.AsyncTask;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;

import java.lang.ref.WeakReference;

public class EnvironmentCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "EV_INSPECT";
    private DKRuntime.Callback callback;

    /**
     * Held weakly so the task does not keep an Activity alive; doInBackground falls back to
     * SDKContext.get() once it is cleared.
     */
    private WeakReference<Context> contextHolder;

    EnvironmentCheckDelegate(Context context, DKRuntime.Callback infoCollection) {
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
        if (contextHolder.get() == null) {
            context = SDKContext.get();
        } else {
            context = contextHolder.get();
        }

        //请在这里添加你的检测逻辑

        publishProgress(0,0);

        return true;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // values[0] is only logged; values[1] alone picks the branch.
        final int index = values[0];
        final int result = values[1];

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
