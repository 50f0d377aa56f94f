package com.quariria.key.security.runtime.inspector;

import android.content.Context;

import com.quariria.key.security.runtime.DKRuntime;

/**
 * Runs the chain of environment checks on EnvironmentProcurator's thread, starting with its first
 * step, DebugInspector.
 */
final class InspectStartTask implements Runnable {

    private final Context context;
    private final DKRuntime.Callback callback;

    InspectStartTask(Context context, DKRuntime.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        new DebugInspector(context, callback).start();
    }
}
