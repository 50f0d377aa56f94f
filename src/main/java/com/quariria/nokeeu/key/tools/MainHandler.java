package com.quariria.nokeeu.key.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, for delivering results to the app.
 */
public class MainHandler extends Handler {
    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
