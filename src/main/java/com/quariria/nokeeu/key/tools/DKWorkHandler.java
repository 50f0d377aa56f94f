/*
 * Single worker thread, started when getInstance first loads Holder, that runs posted Runnables on
 * its own Looper. Until the looper is prepared, post and postDelayed queue work in cacheQueue.
 * onLooperPrepared sets workHandler and flushes that queue under the same lock, so early tasks
 * keep their order and none slip between the check and the flush.
 */
package com.quariria.nokeeu.key.tools;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Queue;

public class DKWorkHandler extends HandlerThread {

    private volatile Handler workHandler;

    private Queue<Runnable> cacheQueue = new ArrayDeque<>();

    public static DKWorkHandler getInstance() {
        return Holder.holder;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();

        Handler handler = new Handler(getLooper());
        synchronized (cacheQueue) {
            workHandler = handler;
            while (!cacheQueue.isEmpty()) {
                handler.post(cacheQueue.poll());
            }
        }
    }


    private static class Holder {
        private static DKWorkHandler holder = new DKWorkHandler("dk_work_thread");
    }

    private DKWorkHandler(String name) {
        super(name);
        start();
    }

    public void post(Runnable r) {
        synchronized (cacheQueue) {
            if (workHandler != null) {
                workHandler.post(r);
                return;
            }
            cacheQueue.add(r);
        }
    }

    public void postDelayed(Runnable r,long delayInMills) {
        final Runnable task = r;
        final long delay = delayInMills;
        synchronized (cacheQueue) {
            if (workHandler!=null) {
                workHandler.postDelayed(r,delayInMills);
                return;
            }
            // A delayed task posted before the looper is ready is wrapped, so its delay starts
            // when the flushed wrapper runs on the worker, not when postDelayed was called.
            cacheQueue.add(new Runnable() {
                @Override
                public void run() {
                    workHandler.postDelayed(task, delay);
                }
            });
        }
    }

    public void release() {
        // Quits the looper and drops pending messages; workHandler stays set, so later posts go to
        // a handler whose looper has quit and are not run.
        if (workHandler != null) {
            if (workHandler.getLooper() != null) {
                workHandler.getLooper().quit();
            }
            workHandler.removeCallbacksAndMessages(null);
        }
    }
}
