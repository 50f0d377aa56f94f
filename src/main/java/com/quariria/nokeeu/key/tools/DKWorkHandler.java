package com.quariria.nokeeu.key.tools;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Single worker thread for SDK background tasks.
 */
public class DKWorkHandler extends HandlerThread {

    private Handler workHandler;

    private Queue<Runnable> cacheQueue = new ArrayDeque<>();

    public static DKWorkHandler getInstance() {
        return Holder.holder;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();

        workHandler = new Handler(getLooper());
        // Runnables posted before the looper existed are replayed here on the worker thread, in
        // the order they were posted.
        while (!cacheQueue.isEmpty()) {
            workHandler.post(cacheQueue.poll());
        }
    }


    private static class Holder {
        /**
         * Created lazily on the first getInstance(). The constructor starts the thread, so
         * onLooperPrepared follows soon after.
         */
        private static DKWorkHandler holder = new DKWorkHandler("dk_work_thread");
    }

    private DKWorkHandler(String name) {
        super(name);
        start();
    }

    public void post(Runnable r) {
        if (workHandler != null) {
            workHandler.post(r);
            return;
        }
        cacheQueue.add(r);
    }

    public void postDelayed(Runnable r,long delayInMills) {
        if (workHandler!=null) {
            workHandler.postDelayed(r,delayInMills);
        }
    }

    /**
     * Quitting the looper ends the worker thread. The singleton is never recreated afterwards.
     */
    public void release() {
        if (workHandler != null) {
            if (workHandler.getLooper() != null) {
                workHandler.getLooper().quit();
            }
            workHandler.removeCallbacksAndMessages(null);
        }
    }
}
