package com.kernal.smartvisionocr.utils;

import android.content.Context;

/**
 * The scan screens' settings, kept in the shared preferences file "config".
 */
public class PrefUtils {
    private static final String FILE = "config";

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
