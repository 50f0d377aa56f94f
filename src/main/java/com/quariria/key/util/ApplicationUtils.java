package com.quariria.key.util;

import android.app.Application;

/**
 * The running Application, read from the framework's ActivityThread (no context needed).
 */
public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    public static Application getCurApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
