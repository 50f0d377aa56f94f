/*
 * Starts the runtime environment check by passing the context and callback to
 * EnvironmentProcurator.doJob.
 */
package com.quariria.key.security.runtime;

import android.content.Context;

import com.quariria.key.sdk.SDKFeature;
import com.quariria.key.sdk.SdkConfig;
import com.quariria.key.security.runtime.inspector.EnvironmentProcurator;

public class DKRuntime {
    public static final String TAG = "RunTime";

    public void check(Context context, Callback callback) {
        SDKFeature.FEATURE_SECURITY_TYPE securityType = SdkConfig.securityType;
        new EnvironmentProcurator().doJob(context, callback);
    }

    public interface Callback {
        void onSuccess();

        /**
         * EnvironmentCheckDelegate passes an UnsafeFactor code, 1 to 8, with the text from
         * getUnSafeDes.
         */
        void onError(int unSafeCode, String msg);
    }
}
