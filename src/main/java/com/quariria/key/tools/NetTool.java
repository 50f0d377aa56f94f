/*
 * Reports network state through Android's ConnectivityManager. getNetType reads the active network
 * through the cached application context and sorts it into "Wi-Fi", "Mobile_Network" or "None".
 * isNetOK takes a caller's Context and reports whether any known network is connected. The two
 * private helpers format an existing NetworkInfo and NetworkCapabilities into a debug log line.
 */
package com.quariria.key.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.log.LogUtils;

public class NetTool {

    private static final String TAG = "NetTool";

    /**
     * Needs ContextCache to already hold an app context. No active network gives "None".
     */
    public static String getNetType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextCache.getInstance().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) ContextCache.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null == networkInfo) {
            return "None";
        } else {
            int intType = networkInfo.getType();
            int service = networkInfo.getSubtype();

            if (intType == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                return "Wi-Fi";
            } else if (intType == ConnectivityManager.TYPE_MOBILE && service == TelephonyManager.NETWORK_TYPE_UMTS && !telephonyManager.isNetworkRoaming() && networkInfo.isConnected()) {
                return "Mobile_Network";
            } else {
                return "None";
            }
        }

    }


    /**
     * Unlike getNetType, this looks at every network the manager knows rather than only the active
     * one, and returns true as soon as any of them is CONNECTED. A null context or a missing
     * service gives false.
     */
    public static boolean isNetOK(Context context) {
        if (context == null) {
            LogUtils.e(TAG, "网络不通，context is null");
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo[] info = manager.getAllNetworkInfo();
        if (info != null) {
            for (NetworkInfo i : info) {
                if (i.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the detailed state, then the capabilities and the network info, into one debug
     * message; networkCapabilities must be non-null because toString is called on it directly.
     */
    private static void logNetworkInfo(NetworkInfo networkInfo, NetworkCapabilities networkCapabilities) {
        LogUtils.d(TAG, DKString.format("当前网络状况为：%s, 详情：%s \n %s", readDetailedState(networkInfo), networkCapabilities.toString(), networkInfo.toString()));
    }

    /**
     * Turns the detailed state into its constant's name; any state not listed here gives
     * "unknown".
     */
    private static String readDetailedState(NetworkInfo networkInfo) {
        switch (networkInfo.getDetailedState()) {
            case IDLE:
                return "IDLE";
            case CONNECTING:
                return "CONNECTING";
            case CONNECTED:
                return "CONNECTED";
            case SUSPENDED:
                return "SUSPENDED";
            case DISCONNECTING:
                return "DISCONNECTING";
            case DISCONNECTED:
                return "DISCONNECTED";
            case SCANNING:
                return "SCANNING";
            case FAILED:
                return "FAILED";
            case BLOCKED:
                return "BLOCKED";
            case VERIFYING_POOR_LINK:
                return "VERIFYING_POOR_LINK";
            case CAPTIVE_PORTAL_CHECK:
                return "CAPTIVE_PORTAL_CHECK";
            case AUTHENTICATING:
                return "AUTHENTICATING";
            case OBTAINING_IPADDR:
                return "OBTAINING_IPADDR";
            default:
                return "unknown";
        }
    }
}
