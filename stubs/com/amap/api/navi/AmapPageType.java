// Stand-in for AMap navigation SDK's com.amap.api.navi.AmapPageType (the SDK ships Arm-only native code).
package com.amap.api.navi;

public enum AmapPageType {
    ROUTE, NAVI
}
