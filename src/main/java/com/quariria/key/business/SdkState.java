package com.quariria.key.business;

import android.content.Context;

import com.quariria.key.cache.ContextCache;

/**
 * Whether the SDK's init has succeeded, and the context it was given.
 */
public class SdkState {

    public static boolean isInitialized() {
        return InitBusiness2.isInited();
    }

    public static Context getContext() {
        return ContextCache.getInstance().getAppContext();
    }
}
