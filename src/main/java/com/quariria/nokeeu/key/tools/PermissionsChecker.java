package com.quariria.nokeeu.key.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;

/**
 * The type Permissions checker.
 */
public class PermissionsChecker {
    /**
     * The M context.
     */
    private final Context mContext;
    private static final String TAG = "PermissionsChecker";

    /**
     * Instantiates a new Permissions checker.
     *
     * @param context the context
     */
    public PermissionsChecker(Context context) {
        // Holds the application context so that keeping this checker does not retain the passed-in
        // activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Lacks permission boolean.
     *
     * @param permission the permission
     * @return the boolean
     */
    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Lacks permissions boolean.
     *
     * @param permissions the permissions
     * @return the boolean
     */
    public boolean lacksPermissions(String... permissions) {
        // True as soon as any one permission is denied. No arguments gives false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lacks permissions str string.
     *
     * @param permissions the permissions
     * @return the string
     */
    public String lacksPermissionsStr(String... permissions) {
        // Returns the first denied permission name. When nothing is denied it returns the literal
        // "permission_suc", which callers must compare against.
        for (String permission : permissions) {
            LogUtils.d(TAG,permission);
            if (lacksPermission(permission)) {
                return permission;
            }
        }
        return "permission_suc";
    }
}
