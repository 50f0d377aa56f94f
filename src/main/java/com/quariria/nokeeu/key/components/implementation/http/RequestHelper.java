/*
 * Builds the header maps the SDK's HTTP requests carry and copies them onto an OkHttp
 * Request.Builder, skipping empty values. It also holds an optional static network proxy.
 * generateHeaders reads the current account state from AccountCache and GlobalConfiguration on
 * each call. It derives the Cookie from values it has already put into the map, so the order of
 * its puts matters. generateXHeaders builds a smaller X-Nokey set. applyHeaders is the step that
 * drops every null or empty value, so a header mapped to "" is never sent.
 */
package com.quariria.nokeeu.key.components.implementation.http;

import android.text.TextUtils;

import com.quariria.nokeeu.BuildConfig;
import com.quariria.nokeeu.key.cache.AccountCache;
import com.quariria.nokeeu.key.proxy.QuaririaSDKNetworkProxy;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.tools.StringUtils;
import com.quariria.key.xplan.config.GlobalConfiguration;

import java.util.HashMap;

import okhttp3.Request;

public class RequestHelper {
    /**
     * Null until setProxy is called. canProxy reports whether a proxy is set.
     */
    private static QuaririaSDKNetworkProxy proxy;

    /**
     * Empty token, company id and app session are replaced with defaults here: "" for
     * Authorization, which applyHeaders then drops, and "0000" for the other two.
     */
    static HashMap<String, String> generateHeaders(String accessSessionId) {
        final AccountCache account = AccountCache.getInstance();
        final String userId = account.getUserId();
        final String appId = GlobalConfiguration.appId;
        final String token = account.getSdkLoginToken();
        final String companyId = account.getCompanyId();
        final String appToken = account.getAppLoginToken();
        final String appSession = account.getAppSession();

        // assemble headers
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-type", "application/json");
        headerMap.put("Service-Type", "vck.service");
        headerMap.put("User-Agent", "vck.product.1.0");
        headerMap.put("Authorization", TextUtils.isEmpty(token) ? "" : token);
        headerMap.put("CompanyId", TextUtils.isEmpty(companyId) ? "0000" : companyId);
        // This must be stored before getCookie runs, because getCookie reads accessSessionId back
        // out of this same map to append its IOV_ACCESS_SESSIONID segment.
        headerMap.put("accessSessionId", accessSessionId);
        // The root id includes the current time and a random number, so each call produces its own
        // value.
        headerMap.put(RootIdGetter.ROOT_ID, RootIdGetter.getRootId(userId));
        // The App-Token header is only added when the token is non-empty and under 1024
        // characters. A 2000-character token is left out here but still goes into the cookie's
        // usersig.
        if (!TextUtils.isEmpty(appToken) && appToken.length() < 1024)
            headerMap.put("App-Token", appToken);
        headerMap.put("App-Session", TextUtils.isEmpty(appSession) ? "0000" : appSession);
        headerMap.put("AppId", appId);
        headerMap.put("Cookie", getCookie(userId, appToken, headerMap));
        headerMap.put("X-Quariria-UserId", userId);
        headerMap.put("X-Quariria-Date", "0");
        headerMap.put("X-Quariria-Color", getSecureColor());
        // The empty identifier is dropped by applyHeaders. Date, Nonce and Signature are sent as
        // the literal "0".
        headerMap.put("X-Quariria-Identifier", "");
        headerMap.put("Nonce", "0");
        headerMap.put("Signature", "0");

        return headerMap;
    }

    /**
     * A new trace id comes from randomUUID16 on each call. The app version is a fixed string.
     */
    static HashMap<String, String> generateXHeaders() {
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-type", "application/json");
        headerMap.put("X-Nokey-AppId", GlobalConfiguration.appId);
        headerMap.put("X-Nokey-UserId", AccountCache.getInstance().getUserId());
        headerMap.put("X-Nokey-Ticket", AccountCache.getInstance().getUserTicket());
        headerMap.put("X-Nokey-DeviceId", DKTAHelper.getInstance().getTaDeviceId());
        headerMap.put("X-Nokey-TraceId", StringUtils.randomUUID16());
        headerMap.put("X-Nokey-AppVersion", "2.5.2.5");
        return headerMap;
    }

    /**
     * create Cookie string
     */
    private static String getCookie(String userId, String token, HashMap<String, String> headerMap) {
        // Example: userId "u1", token "t" and accessSessionId "s" give "userid=u1; usersig=t;
        // IOV_ACCESS_SESSIONID=s". An empty user id or token leaves its value blank, while the key
        // stays in the string.
        final StringBuilder builder = new StringBuilder("userid=");

        builder.append(TextUtils.isEmpty(userId) ? "" : userId);
        builder.append("; ");

        builder.append("usersig=");
        builder.append(TextUtils.isEmpty(token) ? "" : token);


        String preValue = "";
        // A null map leaves preValue empty, so only the userid and usersig parts are produced.
        if (null != headerMap) {
            preValue = headerMap.get("accessSessionId");
        }
        if (!StringUtils.isEmpty(preValue)) {
            builder.append("; ");
            builder.append("IOV_ACCESS_SESSIONID=");
            builder.append(preValue);
        }
        return builder.toString();
    }

    /**
     * Thales variants map to "red" and QuariRia variants to "orange". Any other type yields "",
     * which applyHeaders drops.
     */
    private static String getSecureColor() {
        switch (BuildConfig.FEATURE_SECURITY_TYPE_2) {
            case ThalesTA_AES:
            case ThalesTA_PKI:
                return "red";
            case QuariRiaTA_AES:
            case QuariRiaTA_PKI:
                return "orange";
        }
        return "";
    }

    static QuaririaSDKNetworkProxy getProxy() {
        return proxy;
    }

    public static void setProxy(QuaririaSDKNetworkProxy proxy) {
        RequestHelper.proxy = proxy;
    }

    /**
     * True once setProxy has been given a non-null proxy.
     */
    static boolean canProxy() {
        return getProxy() != null;
    }

    /**
     * Uses addHeader, so headers already on the builder are kept and duplicates are appended
     * rather than replaced. HashMap iteration gives no fixed header order. A null map returns the
     * builder untouched. The same builder is returned for chaining.
     */
    static Request.Builder applyHeaders(Request.Builder builder, HashMap<String, String> headerMap) {
        if (null != headerMap) {
            for (String key : headerMap.keySet()) {
                String value = headerMap.get(key);
                // TextUtils.isEmpty is true for both null and "", so a missing user id or an empty
                // Authorization produces no header at all.
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                builder.addHeader(key, value);
            }
        }
        return builder;
    }
}
