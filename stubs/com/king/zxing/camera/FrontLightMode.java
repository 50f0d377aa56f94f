// Stand-in for ZXingLite (com.king.zxing, not served by Maven Central): only the members the
// jsbridge QR screen calls. Decoding hands on to zxing core (com.google.zxing, served).
package com.king.zxing.camera;

public enum FrontLightMode {
    ON, AUTO, OFF
}
