/*
 * Checks runtime permissions against the application context kept at construction. The boolean
 * method stops at the first missing permission, and the string variant returns which permission
 * that was.
 */
package com.quariria.key.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.quariria.key.components.implementation.log.LogUtils;

public class PermissionsChecker {

    private static final String TAG = "PermissionsChecker";
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context, not the passed one, so the checker does not hold on to an
        // Activity.
        this.mContext = context.getApplicationContext();

    }

    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first denied permission; an empty list gives false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    // 判断权限集合
    public String lacksPermissionsStr(String... permissions) {
        // Logs each permission as it is checked. It returns the first denied one, or the marker
        // "permission_suc" when none is denied, so callers must compare against that exact text.
        for (String permission : permissions) {
            LogUtils.d(TAG, permission);
            if (lacksPermission(permission)) {
                return permission;
            }
        }
        return "permission_suc";
    }
}
