/*
 * Captures the application context when Android creates this provider and keeps it in a static
 * field that get hands to the bridge's utilities, such as NetworkUtils and SPUtils. The provider
 * serves no data: query, getType, insert, delete and update answer null or 0.
 */
package com.quariria.jsbridge.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Android creates content providers before Application.onCreate, so the bridge gets the
 * application context here without an init call (declared in the manifest).
 */
public class JSContextProvider extends ContentProvider {

    private static Context appContext;

    /**
     * Null until onCreate has stored a context, or when the provider got none.
     */
    public static Context get() {
        return appContext;
    }

    @Override
    public boolean onCreate() {
        Context ctx = getContext();
        if (ctx != null) {
            // Prefers the application context, so the stored reference outlives any shorter-lived
            // context. It falls back to the given context if that returns null.
            appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
