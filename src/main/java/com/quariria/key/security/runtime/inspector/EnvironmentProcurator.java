/*
 * Entry point that runs InspectStartTask with the given context and callback on a new background
 * thread.
 */
package com.quariria.key.security.runtime.inspector;

import android.content.Context;

import com.quariria.key.security.runtime.DKRuntime;

public class EnvironmentProcurator {

    public void doJob(Context context, DKRuntime.Callback callback) {
        new Thread(new InspectStartTask(context, callback)).start();
    }

}
