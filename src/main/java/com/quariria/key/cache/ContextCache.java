/*
 * Process-wide holder of the application Context plus ready and debug flags. It keeps no
 * persistent state, so init and reload only return this, and onSave does nothing.
 */
package com.quariria.key.cache;

import android.content.Context;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.util.ApplicationUtils;

/**
 * The type Context cache.
 */
public final class ContextCache extends BaseCache {
    private Context appContext;
    private boolean ready;
    private boolean debug = false;
    private static ContextCache instance = new ContextCache();

    private ContextCache() {
    }

    public static ContextCache getInstance() {
        if (instance == null) {
            instance = new ContextCache();
        }
        return instance;
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    public final boolean isDebug() {
        return debug;
    }

    public final boolean isReady() {
        return ready;
    }

    /**
     * When no context has been set, this logs an error and falls back to
     * ApplicationUtils.getCurApplication. It caches that result, so the fallback and the log
     * happen only once per missing context.
     */
    public final Context getAppContext() {
        if (appContext == null) {
            LogUtils.e("InitCache", "appContext为空 ！！！！！！！");
            appContext = ApplicationUtils.getCurApplication();
        }
        return appContext;
    }

    /**
     * Only stored here. Other code sets it and reads it back through isReady.
     */
    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public final BaseCache init(Context context) {
        return this;
    }

    @Override
    public final void onSave(Context context) {

    }

    @Override
    protected final BaseCache reload(Context context) {
        return this;
    }
}
