/*
 * Runs the runtime environment check and reports through a Callback; with FEATURE_RUNTIME_CHECK
 * off it reports success at once without checking.
 */
package com.quariria.nokeeu.key.security.runtime;

import android.content.Context;

import com.quariria.nokeeu.BuildConfig;
import com.quariria.nokeeu.key.security.runtime.inspector.EnvironmentProcurator;

public class DKRuntime {
    public static final String TAG = "RunTime";

    public interface Callback {
        void onSuccess();

        void onError(int errorCode, String error);
    }

    public void check(final Context context, final Callback callback) {
        if (!BuildConfig.FEATURE_RUNTIME_CHECK) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // With the flag on, the context and callback go to a new EnvironmentProcurator, which
        // decides when the callback is invoked.
        EnvironmentProcurator environmentProcurator = new EnvironmentProcurator();
        environmentProcurator.doJob(context, callback);
    }


}
