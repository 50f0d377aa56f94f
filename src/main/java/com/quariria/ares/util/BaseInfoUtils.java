/*
 * Collects device and app facts for analytics: init fills one shared base-info object with the app
 * version name, version code, screen size and an SDK version string, and getBaseInfo hands out
 * that same object. Package info and the connectivity service are fetched lazily and cached in
 * static fields, so later lookups reuse them. The network helpers turn the active connection into
 * a coarse label or an IP address, falling back to defaults when a service or connection is
 * missing.
 */
package com.quariria.ares.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quariria.ares.analytics.model.AMBaseInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class BaseInfoUtils {
    private static final String TAG = "BaseInfoUtils";

    /**
     * Created once and never replaced; init mutates it in place, so getBaseInfo callers see filled
     * fields only after init has run.
     */
    private static final AMBaseInfo mBaseInfo = new AMBaseInfo();

    private static PackageInfo mPackageInfo = null;

    private static ConnectivityManager mConnectivityManager = null;

    /**
     * 初始化基础数据
     *
     * @param appKey
     */
    @SuppressLint("MissingPermission")
    public static void init(final Context context, String appKey) {
        // Each call overwrites these four fields, and context must be non-null because every
        // getter used here dereferences it. The appKey argument is not stored.
        AMBaseInfo baseInfo = mBaseInfo;
        baseInfo.app_version = getAppVersion(context);
        baseInfo.app_build = getAppBuild(context);
        baseInfo.resolution_ratio = getResolutionRatio(context);
        // Always an empty string, since getSDKVersion returns a literal.
        baseInfo.sdk_version = getSDKVersion();
    }

    public static AMBaseInfo getBaseInfo() {
        return mBaseInfo;
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        // The manager is cached after the first successful lookup; if the lookup comes back null,
        // it is retried on the next call.
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Callers also get "wifi" when there is no manager, no active or connected network, a type
        // that is neither WiFi nor mobile, or an unlisted mobile subtype.
        String networkType = "wifi";
        if (mConnectivityManager == null) {
            return networkType;
        }
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return networkType;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subtype = info.getSubtype();
            // Maps radio subtypes to generations, so NETWORK_TYPE_LTE gives "4g" and GPRS gives
            // "2g". Any subtype not listed here falls to default and keeps "wifi".
            switch (subtype) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkType = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    networkType = "3g";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkType = "4g";
                    break;
                default:
                    break;
            }
        }
        return networkType;
    }

    private static String getAppVersion(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (null != packageInfo) {
            String version = packageInfo.versionName;
            if (null != version) {
                return version;
            }
        }
        return "";
    }

    private static String getAppBuild(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (null != packageInfo) {
            return String.valueOf(packageInfo.versionCode);
        }
        return "";
    }

    private static String getSDKVersion() {
        return "";
    }

    private static String getOSPlant() {
        return "android";
    }

    private static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String getSystemModel() {
        return Build.MODEL;
    }

    private static String getDeviceBrand() {
        return Build.BRAND;
    }

    private static String getResolutionRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels; // 屏幕宽度
        int height = dm.heightPixels; // 屏幕高度
        // Pixel width, then height, joined by an asterisk, for example "1080*2340".
        return width + "*" + height;
    }

    private static String getProjectId(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        if (null != packageInfo) {
            String packageName = packageInfo.packageName;
            if (null != packageName) {
                return packageName;
            }
        }
        return "";
    }

    private static String getBrandModel() {
        String result = getDeviceBrand();
        // Brand and model are joined with no separator between them.
        result += getSystemModel();
        return result;
    }

    private static String getIP(Context context) {
        try {
            // Shares the cached manager with getNetworkType. Any exception below, including one
            // from network interface enumeration, is logged and yields an empty string.
            if (mConnectivityManager == null) {
                mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            if (mConnectivityManager == null) {
                return "";
            }

            NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wim = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wim == null) {
                    return "";
                }
                WifiInfo wifiInfo = wim.getConnectionInfo();
                // The WiFi address int holds the first octet in its lowest byte, so it is read
                // from low to high: 0x0100A8C0 formats as 192.168.0.1.
                int ipAddress = wifiInfo.getIpAddress();
                // 格式化IP地址
                return String.format(Locale.CHINA, "%d.%d.%d.%d", (ipAddress & 0xff),
                        (ipAddress >> 8 & 0xff), (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // On mobile, returns the first non-loopback address of any interface in
                // enumeration order. That address may be IPv6 or belong to an interface other than
                // the mobile one.
                List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface anInterface : networkInterfaces) {
                    List<InetAddress> inetAddresses = Collections.list(anInterface.getInetAddresses());
                    for (InetAddress inetAddress : inetAddresses) {
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getIP error = " + e.getMessage());
        }
        return "";
    }

    private static PackageInfo getPackageInfo(Context context) {
        // Cached after the first success. If the lookup fails, the field stays null, callers get
        // null, and the next call tries again.
        if (null == mPackageInfo) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                mPackageInfo = packageInfo;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "getPackageInfo error = " + e.getMessage());
            }
        }
        return mPackageInfo;
    }
}
