/*
 * Runs posted Runnables one at a time on a single background looper thread, created once as a
 * lazily initialised singleton. Tasks posted before the looper exists are buffered and flushed in
 * submission order once it is ready. Both paths synchronize on the thread object, so no task is
 * dropped or reordered during that handover.
 */
package com.quariria.key.ble.dispatch;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 单线程任务线程, looper 就绪前提交的任务先存入队列, 就绪后依次 post
 */
public final class VehicleInfoThread extends HandlerThread {
    private Handler handler;
    /**
     * Filled only while handler is null, and drained completely when onLooperPrepared sets the
     * handler.
     */
    private Queue<Runnable> pendingTasks = new ArrayDeque<>();

    private VehicleInfoThread(String name) {
        super(name);
        // Starting in the constructor means the looper is requested as soon as the holder class
        // initialises, on the first getInstance call.
        this.start();
    }

    public final void postTask(final Runnable runnable) {
        synchronized (this) {
            if (handler != null) {
                handler.post(runnable);
            }else {
                pendingTasks.add(runnable);
            }
        }
    }

    public static VehicleInfoThread getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    protected final void onLooperPrepared() {
        super.onLooperPrepared();

        synchronized (this) {
            handler = new Handler(VehicleInfoThread.this.getLooper());
            while (!pendingTasks.isEmpty()) {
                handler.post(pendingTasks.poll());
            }
        }
    }


    private static final class InstanceHolder {
        private static VehicleInfoThread instance = new VehicleInfoThread("vehicle_info_thread");
    }
}
