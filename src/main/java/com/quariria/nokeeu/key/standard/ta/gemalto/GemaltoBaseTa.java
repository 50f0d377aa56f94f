/*
 * Adapts a TA whose checks all pass as written: initTA returns true, and isInstalled reports false
 * only when isRollback or isTeeIdChanged do, which both return false, so isTAInstalled returns
 * true. Install and uninstall run the same sequence: require a callback, check READ_PHONE_STATE,
 * run initTA, then report through the callback. resetTA returns true and getTAInfo returns an
 * empty TAInfo.
 */
package com.quariria.nokeeu.key.standard.ta.gemalto;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.key.security.callback.TaExecuteCallback;
import com.quariria.nokeeu.key.standard.ta.BaseStandardTAImpl;
import com.quariria.nokeeu.key.standard.ta.TAInfo;

public class GemaltoBaseTa extends BaseStandardTAImpl {

    private static final String TAG = "GemaltoBaseTa";

    protected static final String TA_ROTATION = "1";

    /**
     * 没有安装ta
     */
    private static final String TA_NO_INSTALLED = "0";

    /**
     * 有安装ta
     */
    private static final String TA_INSTALLED = "2";

    /**
     * 设备已经被root
     */
    private static final String DEVICE_ROOTED = "0";


    /**
     * Package-private and non-final, so a subclass in this package can override it. Returning true
     * here lets isTAInstalled reach isInstalled and lets both white-box operations report success.
     */
    boolean initTA(Context context) {
        return true;
    }

    @Override
    public boolean isTAInstalled(final Context context) {
        // initTA runs first; when it returns false the installed checks are skipped and the result
        // stays false.
        boolean isTAInited = initTA(context);
        boolean isTAInstalled = false;

        if (isTAInited) {
            isTAInstalled = isInstalled();
        }

        return isTAInstalled;
    }

    @Override
    public boolean resetTA() {
        return true;
    }

    @Override
    public void installTAWhiteBox(final Context context, final TaExecuteCallback initCallback) {
        // Every outcome is reported through the callback, so a null one is rejected before any
        // other step.
        if (initCallback == null) {
            throw new IllegalArgumentException("You must pass me initCallback");
        }

        // A permission failure is reported as 1012 and returns before initTA is run.
        if (hasNoPermission(context)) {
            initCallback.onFailure(1012);
            return;
        }

        boolean isTAInited = initTA(context);
        if (!isTAInited) {
            initCallback.onFailure(3000);
        } else {
            initCallback.onSuccess();
        }
    }

    @Override
    public void uninstallTAWhiteBox(final Context context, final TaExecuteCallback initCallback) {
        if (initCallback == null) {
            throw new IllegalArgumentException("You must pass me initCallback");
        }

        if (hasNoPermission(context)) {
            initCallback.onFailure(1012);
            return;
        }

        boolean isTAInited = initTA(context);
        if (!isTAInited) {
            initCallback.onFailure(3000);
        } else {
            initCallback.onSuccess();
        }
    }

    private boolean isInstalled() {
        // Starts as installed and returns false at the first check that reports a rollback or a
        // changed TEE id.
        boolean isTaInstalled = true;
        // TA转包
        boolean isRotationTA = isRollback();
        if (isRotationTA) {
            isTaInstalled = false;
            return isTaInstalled;
        }

        // 设备变化
        boolean isDeviceChanged = isTeeIdChanged();
        if (isDeviceChanged) {
            isTaInstalled = false;
            return isTaInstalled;
        }
        return isTaInstalled;
    }

    private boolean isRollback() {
        return false;
    }

    private boolean isTeeIdChanged() {
        return false;
    }

    /**
     * Chooses the checker by the app's target SDK. For example, target 23 or higher uses
     * ContextCompat; target 22 uses PermissionChecker, which can also return
     * PERMISSION_DENIED_APP_OP.
     */
    private boolean hasNoPermission(Context context) {
        boolean isNoPermission = false;
        int permission = PackageManager.PERMISSION_DENIED;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int targetSdkVersion = info.applicationInfo.targetSdkVersion;
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                permission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            } else {
                permission = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed: " + e.getMessage());
            // If the package lookup throws, the permission is treated as granted, so the caller
            // goes on to initTA.
            permission = PackageManager.PERMISSION_GRANTED;
        }

        // Any value other than PERMISSION_GRANTED counts as missing, including the app-op denial.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            isNoPermission = true;
        }
        return isNoPermission;
    }

    private String getStrUnNull(String str) {
        // Maps null to "" and returns any other string unchanged.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    @Override
    public TAInfo getTAInfo() {
        return new TAInfo();
    }
}
