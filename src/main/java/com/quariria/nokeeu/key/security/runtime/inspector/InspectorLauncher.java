/*
 * Body of the thread that EnvironmentProcurator starts. It begins the chain at DebugInspector with
 * the stored context and callback.
 */
package com.quariria.nokeeu.key.security.runtime.inspector;

import android.content.Context;

import com.quariria.nokeeu.key.security.runtime.DKRuntime;

public final class InspectorLauncher implements Runnable {
    public final Context context;
    public final DKRuntime.Callback callback;

    @Override
    public final void run() {
        DebugInspector debugInspector = new DebugInspector(this.context, callback);
        // The chain runs synchronously inside this call, so the thread ends only after the last
        // inspector reports.
        debugInspector.start();
    }

    public InspectorLauncher(Context context, DKRuntime.Callback callback) {
        this.context = context;
        this.callback = callback;
    }
}
