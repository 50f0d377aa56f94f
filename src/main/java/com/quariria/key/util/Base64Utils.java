package com.quariria.key.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Standard Base64 with padding, no line breaks. Decoding accepts input without its padding.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return Base64.getDecoder().decode(data);
    }

    public static String decodeToStr(String data) {
        return new String(decode(data), StandardCharsets.UTF_8);
    }
}
