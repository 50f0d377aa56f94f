/*
 * Exposes a native library to Java as static methods: the library is loaded once when the class
 * initializes, and callers pass strings, an int and listener objects into it. Only the last two
 * calls return strings.
 */
package com.quariria.ares.natives;

public class AresNative {

    static {
        // If the library cannot be loaded on the device, class initialization fails and none of
        // the methods here can be used.
        System.loadLibrary("ares");
    }

    public static native void native_init(String appID,String appSecret,OnSyncCompleteListener onSyncCompleteListener);

    public static native void native_set_value(String key,String group,String value);

    public static native void native_execute(String baseURL,String httpMethod,String requestBody,OnResponseListener onResponseListener);

    public static native void native_add_record(String eventName,int repeat,String last,String attributesDicString);

    public static native void native_set_proxy(String host,String port,String notProxy);


    public static native void native_reload_configuration();

    public static native void native_update(String updateString);

    public static native String native_autoconfig_server();

    public static native String native_sdk_version();

}
