package com.quariria.key.tools;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's background worker thread (analytics and log work).
 */
public class DKWorkHandler {

    private static volatile DKWorkHandler instance;

    private final Handler handler;

    private DKWorkHandler() {
        HandlerThread thread = new HandlerThread("dk_work_thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static DKWorkHandler getInstance() {
        if (instance == null) {
            synchronized (DKWorkHandler.class) {
                if (instance == null) {
                    instance = new DKWorkHandler();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
