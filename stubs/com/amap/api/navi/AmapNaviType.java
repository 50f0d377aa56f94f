// Stand-in for AMap navigation SDK's com.amap.api.navi.AmapNaviType (the SDK ships Arm-only native code).
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, WALK, RIDE
}
