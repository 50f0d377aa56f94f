package com.quariria.key.tools;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's background Handler (analytics and log posting), on its own thread.
 */
public final class DKWorkHandler {

    private static volatile Handler instance;

    private DKWorkHandler() {
    }

    public static Handler getInstance() {
        if (instance == null) {
            synchronized (DKWorkHandler.class) {
                if (instance == null) {
                    HandlerThread thread = new HandlerThread("DKWorkHandler");
                    thread.start();
                    instance = new Handler(thread.getLooper());
                }
            }
        }
        return instance;
    }
}
