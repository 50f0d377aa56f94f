/*
 * Picks a directory: a quariria folder under the app files dir, created on demand, or the cache
 * dir when the files dir is unavailable.
 */
package com.quariria.security.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class StorageDirs {

    /**
     * using "getFilesDir()" to combine this path
     */
    private static String buildBaseDir(Context appContext) {
        File parentFile = appContext.getFilesDir();
        if (parentFile != null) {
            String absolutePath = parentFile.getAbsolutePath();
            return absolutePath + "/quariria/";
        }
        return "";
    }

    /**
     * 专有目录，无法创建时退回到缓存目录
     */
    public static String getQuaririaDir(Context appContext) {
        File file = new File(buildBaseDir(appContext));
        if (file.exists() || file.mkdirs()) {
            return file.getAbsolutePath();
        }
        // Reached when the folder neither exists nor could be created. A non-empty base path is
        // still returned here, even though that folder was not created.
        String parentDir = buildBaseDir(appContext);
        if (TextUtils.isEmpty(parentDir)) {
            return appContext.getCacheDir().getPath();
        }
        return parentDir;
    }
}
