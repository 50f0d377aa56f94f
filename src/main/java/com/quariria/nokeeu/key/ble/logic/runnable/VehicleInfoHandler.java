/*
 * Provides a single worker thread for vehicle-info tasks, started in its own constructor when the
 * holder first creates the instance. Runnables posted before the looper is ready wait in
 * cacheQueue and are posted in their original order once onLooperPrepared creates workHandler.
 * postDelayed does not buffer, so a delayed task posted while workHandler is null is dropped.
 * release quits the looper and clears workHandler; after that, post stores tasks in cacheQueue.
 */
package com.quariria.nokeeu.key.ble.logic.runnable;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 车辆信息处理的HandlerThread
 */
 public class VehicleInfoHandler extends HandlerThread  {


    private static class Holder {
        private static VehicleInfoHandler holder = new VehicleInfoHandler("vehicle_info_thread");
    }


    public static VehicleInfoHandler getInstance() {
        return Holder.holder;
    }


    private Handler workHandler;

    private Queue<Runnable> cacheQueue = new ArrayDeque<>();


    private VehicleInfoHandler(String name) {
        super(name);
        start();
    }


    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The lock covers both creating workHandler and draining the queue. A concurrent post
        // therefore either queues its task before the drain or sees the new handler, and no task
        // is lost in between.
        synchronized (cacheQueue) {
            workHandler = new Handler(getLooper());

            while (!cacheQueue.isEmpty()) {
                workHandler.post(cacheQueue.poll());
            }
        }
    }


    public void post(Runnable target) {
        synchronized (cacheQueue) {
            if (workHandler != null) {
                workHandler.post(target);
            } else {
                cacheQueue.add(target);
            }
        }
    }

    public void postDelayed(Runnable target, long delay) {
        // Unlike post, this takes no lock and does not queue.
        if (workHandler != null) {
            workHandler.postDelayed(target, delay);
        }
    }


    public void release() {
        if (workHandler != null) {
            if (workHandler.getLooper() != null) {
                workHandler.getLooper().quit();
            }

            workHandler.removeCallbacksAndMessages(null);
        }

        workHandler = null;

    }
}
