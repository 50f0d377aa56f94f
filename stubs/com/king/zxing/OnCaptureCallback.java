// Stand-in for ZXingLite (com.king.zxing, not served by Maven Central): only the members the
// jsbridge QR screen calls. Decoding hands on to zxing core (com.google.zxing, served).
package com.king.zxing;

public interface OnCaptureCallback {
    /** The decoded text; true when the callback handled it itself. */
    boolean onResultCallback(String result);
}
