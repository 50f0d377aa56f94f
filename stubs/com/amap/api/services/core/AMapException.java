// Stand-in for AMap search SDK's com.amap.api.services.core.AMapException (the SDK needs AMap's servers): the
// error a search object throws or passes to its listener, with the codes the stand-in uses.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
    /** The stand-in's own code: a search object made before the privacy statement was shown and agreed to. */
    public static final int CODE_PRIVACY_NOT_AGREED = 1999;

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
