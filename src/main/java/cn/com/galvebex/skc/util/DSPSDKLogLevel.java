/*
 * Six SDK log levels, declared from All through Error and numbered 1 to 6.
 */
package cn.com.galvebex.skc.util;

public enum DSPSDKLogLevel {

    DSPSDKLogLevelAll(1),
    DSPSDKLogLevelTrace(2),
    DSPSDKLogLevelDebug(3),
    DSPSDKLogLevelNormal(4),
    DSPSDKLogLevelWarning(5),
    DSPSDKLogLevelError(6);


    private DSPSDKLogLevel(int value){
    }

}
