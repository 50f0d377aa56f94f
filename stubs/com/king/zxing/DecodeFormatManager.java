// Stand-in for ZXingLite (com.king.zxing, not served by Maven Central): only the members the
// jsbridge QR screen calls. Decoding hands on to zxing core (com.google.zxing, served).
package com.king.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

public final class DecodeFormatManager {
    public static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);

    private DecodeFormatManager() {
    }
}
