/*
 * Gathers device, app, SDK and account facts into plain strings for diagnostics. getDetail joins
 * the hardware line, the app and SDK version line and the account line with spaces. The version
 * line reads the host package through PackageManager and falls back to fixed defaults when the
 * context is null or the lookup fails. No state is kept between calls.
 */
package com.quariria.nokeeu.key.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.quariria.nokeeu.key.cache.AccountCache;
import com.quariria.key.xplan.config.GlobalConfiguration;

public class SDKInfo {

    private static String getAccountInfo() {
        // Joins the configured app id and the cached user id, each followed by a space, so the
        // result ends with a trailing space.
        String accountInfo = GlobalConfiguration.appId + " "
                + AccountCache.getInstance().getUserId() + " ";
        return accountInfo;
    }

    private static String getAllowMemorySize() {
        //最大分配内存
        int memory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return memory + "KB";
    }

    public static String getDetail(Context context) {
        return new StringBuilder("version info：").append(
                getHardwareInfo())
                .append(" ")
                .append(getSDKVersionInfo(context))
                .append(" ").append(getAccountInfo()).toString();
    }

    private static String getDisplayMetrics(Context context) {

        // Only an Activity context is read; any other context, including null, yields an empty
        // string.
        if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = ((Activity) context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // getRealMetrics does not subtract system decoration, so the size is the full screen,
            // e.g. 1080x2400_dpi = 440_dp = 2.75 followed by a newline.
            display.getRealMetrics(dm);
            return dm.widthPixels + "x" + dm.heightPixels
                    + "_dpi = " + dm.densityDpi + "_dp = " + dm.density + "\n";
        } else {
            return "";
        }
    }

    private static String getFullAppVersion(Context context) {
        final StringBuilder stringBuilder = new StringBuilder("Version:");
        return stringBuilder.append(getVersionName(context))
                .append("_Patch:***").toString();
    }

    private static String getHardwareInfo() {
        String info = Build.BRAND + " "
                + Build.MANUFACTURER + " "
                + Build.MODEL + " "
                + Build.PRODUCT + " "
                + Build.VERSION.RELEASE + " "
                + Build.VERSION.SDK_INT;
        return info;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            // Flags 0 asks for no extra sections; any exception, such as an unknown package, is
            // printed and the method returns null.
            info = context.getPackageManager().getPackageInfo(getPackageName(context), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;

    }

    private static String getPackageName(Context context) {
        if (null == context) {
            return "com.quariria";
        }
        return context.getPackageName();
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static QuaririaVersion getSDKVersion() {
        QuaririaVersion mQuaririaVersion = new QuaririaVersion();

        mQuaririaVersion.setVersion("2.5.2.5");
        mQuaririaVersion.setCommitId("82f178b");
        mQuaririaVersion.setReleaseDate("20221020-15:58");
        return mQuaririaVersion;
    }

    private static String getSDKVersionInfo(Context context) {
        // Calls getSDKVersion three times, each building a new object with the same fixed values;
        // every part is followed by a space.
        return getVersionName(context) + " " + getVersionCode(context)
                + " " + getSDKVersion().getVersion() + " "
                + getSDKVersion().getReleaseDate() + " " + getSDKVersion().getCommitId() + " ";
    }


    private static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    private static Long getVersionCode(Context context) {
        // Each getPackageInfo call queries PackageManager again, so the successful path does two
        // lookups; a null context or failed lookup gives 0.
        if (null != context && null != getPackageInfo(context)) {
            // From API 28 getLongVersionCode is used; older releases only have the int
            // versionCode, widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return getPackageInfo(context).getLongVersionCode();
            } else {
                return Long.valueOf(getPackageInfo(context).versionCode);
            }
        }
        return 0L;
    }

    private static String getVersionName(Context context) {
        // Falls back to 1.0.0 when the context is null or the package lookup returns null.
        if (null != context && null != getPackageInfo(context)) {
            return getPackageInfo(context).versionName;
        }
        return "1.0.0";
    }


}
