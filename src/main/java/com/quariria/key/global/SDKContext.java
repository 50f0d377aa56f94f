package com.quariria.key.global;

import android.content.Context;

import com.quariria.key.cache.ContextCache;

/**
 * The application context the SDK was initialised with (null before init).
 */
public class SDKContext {

    public static Context get() {
        return ContextCache.getInstance().getAppContext();
    }
}
