package com.quariria.nokeeu.key.global;

import android.content.Context;

/**
 * Holds the application context the SDK was started with (XKeyApi.initSDK / login).
 */
public class SDKContext {
    private static volatile Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context get() {
        return context;
    }
}
