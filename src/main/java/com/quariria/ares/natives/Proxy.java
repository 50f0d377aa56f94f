package com.quariria.ares.natives;

/**
 * The HTTP proxy the native layer sends its requests through.
 */
public class Proxy {

    /**
     * On: the JVM's proxy settings (http.proxyHost, http.proxyPort, http.nonProxyHosts) are
     * handed to the native layer. Off: empty values, requests go direct.
     */
    public static void setProxy(boolean useProxy, String appId) {
        if (useProxy) {
            AresNative.native_set_proxy(System.getProperty("http.proxyHost", ""),
                    System.getProperty("http.proxyPort", ""), System.getProperty("http.nonProxyHosts", ""));
        } else {
            AresNative.native_set_proxy("", "", "");
        }
    }
}
