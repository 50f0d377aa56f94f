/*
 * Entry point that runs the whole inspector chain on a new thread, so the callback is invoked from
 * that thread and not from the caller's.
 */
package com.quariria.nokeeu.key.security.runtime.inspector;

import android.content.Context;

import com.quariria.nokeeu.key.security.runtime.DKRuntime;

public class EnvironmentProcurator {
    public void doJob(Context context, DKRuntime.Callback callback) {
        Thread runner = new Thread(new InspectorLauncher(context, callback));
        runner.start();
    }
}
