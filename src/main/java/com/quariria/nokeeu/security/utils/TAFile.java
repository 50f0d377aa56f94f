/*
 * Chooses a directory for this library's files: the app's external files subfolder, created if
 * needed; otherwise the external cache when storage is mounted or non-removable; otherwise the
 * internal cache.
 */
package com.quariria.nokeeu.security.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class TAFile {

    private static final String TA_FILE_DIR = "i-se";

    private static String getCacheFileDir(Context context) {
        String dir = getExternalCacheDir(context);
        if (TextUtils.isEmpty(dir)) {
            dir = context.getCacheDir().getPath();
        }
        return dir;
    }

    private static String getExternalCacheDir(Context context) {
        // An empty string means no usable external cache, which makes getCacheFileDir fall back to
        // internal cache.
        if ((isMounted() || isUnmovable()) && context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir().getPath();
        }
        return "";
    }

    public static String getTAFileDir(Context context) {
        File dir = context.getExternalFilesDir(TA_FILE_DIR);
        if (dir == null) {
            return getCacheFileDir(context);
        } else {
            // An existing directory is used as is; if it is missing and mkdirs fails, the cache
            // directory is used instead.
            if (!dir.exists() && !dir.mkdirs()) {
                return getCacheFileDir(context);
            }
            return dir.getAbsolutePath();
        }
    }

    private static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static boolean isUnmovable() {
        return !Environment.isExternalStorageRemovable();
    }
}
