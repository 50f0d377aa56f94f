package com.quariria.key.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main looper that the SDK posts its callbacks to.
 */
public final class MainHandler {

    private static volatile Handler instance;

    private MainHandler() {
    }

    public static Handler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new Handler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }
}
