/*
 * Runs posted tasks on one background looper thread that starts as soon as the singleton is built.
 * Tasks posted before the looper is ready wait in cacheQueue and are flushed in order once it is.
 * cacheQueue is also the lock that keeps it and workHandler consistent.
 */
package com.quariria.key.ble.logic.runnable;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Queue;

public class VehicleInfoHandler extends HandlerThread {

    private Handler workHandler;
    private Queue<Runnable> cacheQueue =  new ArrayDeque<>();

    public static VehicleInfoHandler getInstance() {
        return Holder.holder;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Creating workHandler and draining the queue under the same lock as post means no task
        // can be queued after the drain, so arrival order is kept.
        synchronized (cacheQueue) {
            workHandler = new Handler(getLooper());
            while (!cacheQueue.isEmpty()) {
                workHandler.post(cacheQueue.poll());
            }
        }
    }

    public void post(Runnable task) {
        synchronized (cacheQueue) {
            if (workHandler != null) {
                workHandler.post(task);
            } else {
                cacheQueue.add(task);
            }
        }
    }

    /**
     * Takes no lock and buffers nothing, so a delayed task given before the looper is ready, or
     * after release, is discarded.
     */
    public void postDelayed(Runnable task, long delay) {
        if (workHandler != null) {
            workHandler.postDelayed(task,delay);
        }
    }

    /**
     * Quitting the looper ends the thread; once workHandler is null, post falls back to
     * cacheQueue.
     */
    public void release() {
        if (workHandler != null) {
            if (workHandler.getLooper() != null) {
                workHandler.getLooper().quit();
            }
            workHandler.removeCallbacksAndMessages(null);
        }

        workHandler = null;
    }


    private VehicleInfoHandler(String name) {
        super(name);
        start();
    }

    private static class Holder {
        private static VehicleInfoHandler holder = new VehicleInfoHandler("vehicle_info_thread");
    }
}
