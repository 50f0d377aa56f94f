/*
 * Captures the application Context when Android creates this ContentProvider, storing it in
 * ContextCache and in a weak static reference that get() reads. The provider serves no data: every
 * query, insert, update, delete and type lookup returns null or zero.
 */
package com.quariria.key.xplan.tool;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quariria.key.cache.ContextCache;

import java.lang.ref.WeakReference;

public class SDKContextProvider extends ContentProvider {
    
    private static WeakReference<Context> weakCtx;

    /**
     * Depends on onCreate having run with a non-null context; until then weakCtx is null. The weak
     * reference can also return null once the context is collected.
     */
    public static Context get() {
        return weakCtx.get();
    }

    @Override
    public boolean onCreate() {
        Context ctx = getContext();
        if (ctx != null) {
            ContextCache.getInstance().setAppContext(ctx);
            weakCtx = new WeakReference<>(ctx);
        }
        // Reports a successful load even when no context was available.
        return true;
    }

    @Override
    public Cursor query(Uri pUri, String[] pStrings, String pS, String[] pStrings1, String pS1) {
        return null;
    }

    @Override
    public String getType(Uri pUri) {
        return null;
    }

    @Override
    public Uri insert(Uri pUri, ContentValues pContentValues) {
        return null;
    }

    @Override
    public int delete(Uri pUri, String pS, String[] pStrings) {
        return 0;
    }

    @Override
    public int update(Uri pUri, ContentValues pContentValues, String pS, String[] pStrings) {
        return 0;
    }
}
