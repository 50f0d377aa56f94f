/*
 * Names the eight unsafe-environment codes that EnvironmentCheckDelegate reports and turns a code
 * into the message shown with it.
 */
package com.quariria.key.security.runtime;

public class UnsafeFactor {

    public static final int DEBUGGABLE = 1;
    public static final int DEBUGGING = 2;
    public static final int SIGN_WITH_DEBUG_KEY = 3;
    public static final int RUN_IN_EMULATOR = 4;
    public static final int DEVICE_ROOTED = 5;
    public static final int APPLICATION_HOOKED = 6;
    public static final int APPLICATION_HOOKED_FAST = 7;
    public static final int RUN_IN_VIRTUAL_ENVIRONMENT = 8;

    public static String getUnSafeDes(int code){
        String temp = "设备存在不安全因素";
        // Codes 1 to 8 all get the environment-check-failed text and fall through to the break.
        // Any other code, including 0, keeps the general device-unsafe text.
        switch (code){
            case DEBUGGABLE:
            case DEBUGGING:
            case SIGN_WITH_DEBUG_KEY:
            case RUN_IN_EMULATOR:
            case DEVICE_ROOTED:
            case APPLICATION_HOOKED:
            case APPLICATION_HOOKED_FAST:
            case RUN_IN_VIRTUAL_ENVIRONMENT:
                temp = "安全环境监测不通过";
            default:
                break;
        }
        return temp;
    }
}
