/*
 * Fourth link of the check chain, run after EmulatorCheckDelegate passes: its background step
 * resolves a context and publishes an index and a result, and the main-thread onProgressUpdate
 * starts RootCheckDelegate on 0 or reports the failure.
 */
package com.quariria.nokeeu.key.security.runtime.check;

import android.content.Context;
import android.os.AsyncTask;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;

import java.lang.ref.WeakReference;

class HookedCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "HK_INSPECT";
    private DKRuntime.Callback callback;

    /**
     * Weak so a finished Activity can be collected while the chain runs; may hold null.
     */
    private WeakReference<Context> contextHolder;

    HookedCheckDelegate(Context context, DKRuntime.Callback infoCollection) {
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

        final int index = values[0];
        final int result = values[1];

        // The log line carries both values; only result is used for control.
        LogUtils.d(TAG, "check index = " + index + ",result = " + result);
        if (result == 0) {
            new RootCheckDelegate(contextHolder.get(), callback).execute();
        } else {
            if (callback != null) {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            } else {
                // Without a callback the failure surfaces as an exception thrown on the main
                // thread, inside AsyncTask's progress delivery.
                throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
