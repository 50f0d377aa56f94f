/*
 * Third link of the check chain, package-private so only the delegates in this package can start
 * it: a 0 result from its background step starts HookedCheckDelegate, and any other result ends
 * the chain with onError or, without a callback, a RuntimeException.
 */
package com.quariria.nokeeu.key.security.runtime.check;

import android.content.Context;
import android.os.AsyncTask;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.security.runtime.DKRuntime;
import com.quariria.key.security.runtime.UnsafeFactor;

import java.lang.ref.WeakReference;

class EmulatorCheckDelegate extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "EM_INSPECT";
    private DKRuntime.Callback callback;

    private WeakReference<Context> contextHolder;

    EmulatorCheckDelegate(Context context, DKRuntime.Callback infoCollection) {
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
        // Falls back to SDKContext.get() when the weak reference is empty, which also covers a
        // null context handed on by the previous link.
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
            // Passes the current weak referent, not the resolved context, so the next link repeats
            // the same fallback if it is null.
            new HookedCheckDelegate(contextHolder.get(), callback).execute();
        } else {
            if (callback != null) {
                callback.onError(result, UnsafeFactor.getUnSafeDes(result));
            } else {
                throw new RuntimeException(UnsafeFactor.getUnSafeDes(result));
            }
        }
    }
}
