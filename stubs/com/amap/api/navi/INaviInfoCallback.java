// Stand-in for AMap navigation SDK's com.amap.api.navi.INaviInfoCallback (the SDK ships Arm-only native code): the
// navigation page's callback, which the app leaves null.
package com.amap.api.navi;

public interface INaviInfoCallback {
}
