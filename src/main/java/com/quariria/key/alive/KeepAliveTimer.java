/*
 * Calls VehicleAliveNotifier.onHeartBeat with the stored context on a java.util.Timer every 15
 * seconds until stop is called. The context is held only weakly, so the heartbeat can receive null
 * once it has been collected.
 */
package com.quariria.key.alive;

import android.content.Context;

import com.quariria.key.business.VehicleAliveNotifier;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class KeepAliveTimer {
    private Timer timer;
    private TimerTask refreshTask;
    private WeakReference<Context> contextRef;

    public final void start(Context context) {
        contextRef = new WeakReference(context);
        // Stopping first means a repeated start cancels the previous timer instead of leaving two
        // running.
        this.stop();
        TimerTask this_task = this.refreshTask= new TimerTask() {
            @Override
            public void run() {
                VehicleAliveNotifier.onHeartBeat(contextRef.get());
            }
        };
        this.timer = new Timer();
        // The first beat runs immediately (delay 0), then every 15000 ms on the timer's own
        // thread.
        timer.schedule(this_task, 0, 15000);
    }

    public final void stop() {
        if (this.timer != null) {
            this.timer.cancel();
        }

        if ((this.refreshTask) != null) {
            refreshTask.cancel();
        }

        // After clearing, a later stop finds null fields and does nothing.
        this.refreshTask = null;
        this.timer = null;
    }
}
